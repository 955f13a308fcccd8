/*
 * Resolves and creates folders and files on external storage for images, general files, downloads
 * and camera temp pictures, and writes a marker file holding the current time. The base path is
 * computed once when the class loads; if storage was not mounted then, string concatenation makes
 * the derived constants begin with the text "null". The directory getters check mount state,
 * create missing folders, and show a toast then return null on failure, so callers must handle
 * null.
 */
package com.velteza.smartlife.seller.util;

import android.os.Environment;
import android.text.format.DateFormat;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

public class StorageUtil {
    public static final String TAG = "com.velteza.smartlife.seller.util.n";
    /**
     * Evaluated once during class initialisation. Later mount changes update neither this value
     * nor the path constants built from it.
     */
    public static String EXTERNAL_STOREPATH = getExternalStorePath();

    public static final String IMESSAGE_IMAGE = EXTERNAL_STOREPATH
            + "/smartstore/image";
    public static final String FILE_DIR = EXTERNAL_STOREPATH + "/smartstore/files";

    /**
     * 获取图片目录
     */
    public static File getImagePathName() {
        if (!isExistExternalStore()) {
            // This method and getFilePathName show the no_voice string when storage is missing,
            // while getDownloadPathName shows no_sd.
            ToastUtil.showToast(SmartApplication.application.getString(R.string.no_voice));
            return null;
        }
        File fileDir = new File(IMESSAGE_IMAGE);
        if (!fileDir.exists()) {
            // mkdirs also creates missing parent folders. If it returns false, the user sees a
            // toast and the caller gets null.
            if (!fileDir.mkdirs()) {
                ToastUtil.showToast(SmartApplication.application.getString(R.string.fail_create_file));
                return null;
            }
        }
        return fileDir;
    }

    public static File getFilePathName() {
        if (!isExistExternalStore()) {
            ToastUtil.showToast(SmartApplication.application.getString(R.string.no_voice));
            return null;
        }
        File fileDir = new File(FILE_DIR);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                ToastUtil.showToast(SmartApplication.application.getString(R.string.fail_create_file));
                return null;
            }
        }
        return fileDir;
    }

    /**
     * 如果sdcard不存在,则返回null
     *
     * @return
     */
    public static String getExternalStorePath() {
        // 外置存储
        return isExistExternalStore() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() : null;
    }

    /**
     * True only when the state equals MEDIA_MOUNTED; any other state, including a read-only mount,
     * counts as no storage.
     */
    public static boolean isExistExternalStore() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Always the same temp.jpg in a hidden .tempchat folder, so each capture replaces the last.
     * The base path is looked up fresh here rather than taken from the cached constant.
     */
    public static File getTackPicFilePath() {
        File temp = new File(getExternalStorePath()
                + "/ECSDK_Kit/.tempchat", "temp.jpg");
        if (!temp.getParentFile().exists() && !temp.getParentFile().mkdirs()) {
            return null;
        }
        return temp;
    }

    /**
     * The name is a 14-digit yyyyMMddHHmmss stamp plus .jpg, so two calls within the same second
     * resolve to the same file.
     */
    public static File getUploadingTackPicFilePath() {
        File temp = new File(getExternalStorePath()
                + "/ECSDK_Kit/.tempchat",
                DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
        if (!temp.getParentFile().exists() && !temp.getParentFile().mkdirs()) {
            return null;
        }
        return temp;
    }

    /**
     * Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg", "c.jpg" is returned
     * unchanged, and "dir/" gives an empty string. A null path throws NullPointerException.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        if (index != -1) {
            return path.substring(index + 1, path.length());
        } else {
            return path;
        }
    }

    // apk下载目录
    public static final String APK_DOWNLOAD_APK = EXTERNAL_STOREPATH + "/" + "smartstore" + "/";

    public static File getDownloadPathName() {
        if (!isExistExternalStore()) {
            ToastUtil.showToast(SmartApplication.application.getString(R.string.no_sd));
            return null;
        }
        File fileDir = new File(APK_DOWNLOAD_APK);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                ToastUtil.showToast(SmartApplication.application.getString(R.string.fail_create_file));
                return null;
            }
        }
        return fileDir;
    }

    /**
     * Writes the current time in milliseconds as text to up_date.dat in the download folder,
     * replacing any earlier file. The folder is not created here, so getDownloadPathName must have
     * run first; otherwise createNewFile throws and the exception is only printed.
     */
    public static void saveUpdateTag() {
        File file = new File(APK_DOWNLOAD_APK, "up_date.dat");
        FileOutputStream out = null;
        try {
            if (file.exists()) {
                // 文件存在 删除
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);

            out.write(String.valueOf(System.currentTimeMillis()).getBytes());
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the write or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
