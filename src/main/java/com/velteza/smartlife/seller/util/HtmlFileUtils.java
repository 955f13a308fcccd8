/*
 * Keeps a per-language set of HTML files in the app's private files directory. On the first run it
 * copies them from assets, then keeps them current from a server-provided change list. init is the
 * entry point: it throttles refreshes and chooses between copying assets and checking for updates.
 * A copy ends by writing tag.dat and then checking for updates. An update fetches a JSON list of
 * files with hashes and re-downloads each missing or changed file, one by one, on a background
 * thread. themesPath and timeStamp are set by handleUpdateInfo and read later by updateFiles, so
 * the later steps depend on that call having run first.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.http.ServerApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HtmlFileUtils {

    private static HtmlFileUtils instance;
    private static String htmlDir = SmartApplication.application.getFilesDir().getAbsolutePath() + "/htmls_" + AppPreferences.getLanguage() + "/";
    public static String HTML_ROOT_DIR = "file://" + SmartApplication.application.getFilesDir().getAbsolutePath() + "/htmls_" + AppPreferences.getLanguage() + "/";

    /**
     * Set to true after any updateFiles pass finishes, whether or not its downloads succeeded.
     */
    public static boolean isUpdata = false;
    /**
     * Holds the time of the last accepted init call in epoch milliseconds; it is shared by all
     * callers because it is static.
     */
    public static long lastUpdataTime = 0;

    private String themesPath = "";
    private String timeStamp = "";
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000), used to throttle refresh calls.
     */
    private final long updateInterval = 60*60*1000;


    /**
     * Lazy singleton with no synchronization, so it should first be called from a single thread.
     */
    public static HtmlFileUtils getInstance() {
        if (instance == null) {
            instance = new HtmlFileUtils();
        }
        return instance;
    }

    /**
     * Rebuilt on each call, so a language change in AppPreferences takes effect immediately, for
     * example moving from htmls_zh/ to htmls_en/.
     */
    private String getHtmlDir(){
        return SmartApplication.application.getFilesDir().getAbsolutePath() + "/htmls_" + AppPreferences.getLanguage() + "/";
    }

    public static String getHtmlRootDir(){
        return "file://" + SmartApplication.application.getFilesDir().getAbsolutePath() + "/htmls_" + AppPreferences.getLanguage() + "/";
    }

    /**
     * A refresh call made less than an hour after the last accepted call returns without doing
     * anything. A non-refresh call always runs and restarts the hour.
     */
    public void init(boolean isRefresh) {
        Log.w("test_bug", "HtmlFileUtils begin init");
        if(isRefresh){
            if(System.currentTimeMillis() - lastUpdataTime < updateInterval){
                return;
            }
        }
        Log.w("test_bug", "HtmlFileUtils start init ");
        lastUpdataTime = System.currentTimeMillis();
        AppPreferences.setLastUpdateTime(String.valueOf(lastUpdataTime));
        // The tag.dat marker decides the path: with it, only the update check runs; without it,
        // assets are copied first.
        if (isCopied()) {
            fetchUpdateInfo();
        } else {
            copyAssets();
        }
    }

    /**
     * 从后台获取更新信息
     */
    private void fetchUpdateInfo(){
        ArrayMap<String,String> paramsMap = new ArrayMap<>();
        // For "zh" the version is sent unchanged; for other languages it is prefixed with the
        // language code, so "en" with version V becomes "enV".
        paramsMap.put("softVersion", TextUtils.equals(AppPreferences.getLanguage(),"zh")?ConfigUtil.HTML_VERSION:AppPreferences.getLanguage()+ConfigUtil.HTML_VERSION );//zh ---en
        paramsMap.put("type","store");
        paramsMap.put("timestamp",""  + System.currentTimeMillis());
        paramsMap.put("appKey", AppPreferences.getAppKey());
        paramsMap.put("methodName", "/contactServer/themesRest/getThemesUpdate");
        ServerApi.http(paramsMap, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                ApiResponse model = JSON.parseObject(jsonObject.toJSONString(), ApiResponse.class);
                // Stops when the response is missing, failed or has no content, or when its time
                // stamp equals the one stored after the last fully successful update.
                if(model==null||!model.isResult()||model.getContent()==null|| TextUtils.equals(AppPreferences.getLastUpdateH5Time(),model.getContent().getTimeStamp())){
                    return;
                }
                handleUpdateInfo(model);
            }
        },false);
    }
    //处理更新信息
    private void handleUpdateInfo(ApiResponse model){
        Log.w("test_bug", "getNewVersionFile");
        String jsonUrl  = model.getContent().getUpdateJsonPath();
        // These fields carry the download base URL and the new time stamp over to updateFiles,
        // which runs later on another thread.
        themesPath = model.getContent().getThemesPath();
        timeStamp = model.getContent().getTimeStamp();
        //获取新的文件变更路径
        Observable.just(jsonUrl).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                // Reads the whole change list into a string. Any exception is printed and whatever
                // was read so far is returned, which may be an empty string.
                InputStream is = null;
                StringBuilder sb = new StringBuilder();
                try {
                    URL urls = new URL(url);
                    is = urls.openStream();
                    if (is != null) {
                        byte[] buffer = new byte[10240];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            sb.append(new String(buffer, 0, len));
                        }
                    }
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return sb.toString();
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Log.e("testHotFix", "完成");

            }

            @Override
            public void onError(Throwable e) {
                Log.e("testHotFix", "失败");
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                // An empty body means the read failed or the list was blank; without a list there
                // is nothing to compare, so no update happens.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                /**
                 * 解析数据
                 */
                processHotFixList(JSONObject.parseArray(s, FileInfo.class));

            }
        });
    }

    /**
     * 开启线程处理补丁列表
     */
    private void processHotFixList(List<FileInfo> list) {

        Observable.just(list).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<List<FileInfo>>() {
            @Override
            public void onCompleted() {
                Log.e("HotFixList", "完成");

            }

            @Override
            public void onError(Throwable e) {
                Log.e("HotFixList", "失败");

            }

            @Override
            public void onNext(List<FileInfo> list) {
                updateFiles(list);
            }
        });
    }

    /**
     * Walks the server list in order. Each file is downloaded only when it is missing locally, or
     * when its MD5 differs from the listed hash; both sides are compared in upper case. The
     * download flags are combined with AND, so a single failure keeps the stored time stamp
     * unchanged.
     */
    private void updateFiles(List<FileInfo> list) {
        boolean downloaded = true;
        for (int i=0;i<list.size();i++){
            FileInfo fileInfo = list.get(i);
            File destFile = new File(getHtmlDir(), fileInfo.getFilename());
            // Entries whose names resolve outside the HTML directory, for example through "../",
            // are skipped and never written.
            if (!isInsideHtmlDir(destFile)) {
                Log.w("test_bug", "skip file outside html dir = " + fileInfo.getFilename());
                continue;
            }
            if (destFile.exists()) {
                String fileName =  fileInfo.getFilename();
                String catchMd5 = AddressUtil.getMD5Checksum(destFile.getAbsolutePath()).toUpperCase();
                if(!TextUtils.equals(fileInfo.getHash().toUpperCase(),catchMd5)){
                    downloaded &= downloadFile(themesPath + fileName, destFile);
                }
            } else {
                try {
                    // createNewFile throws when the parent folder does not exist, so the catch
                    // creates the folders and tries again.
                    destFile.createNewFile();
                } catch (Exception e){
                    String filePath = destFile.getAbsolutePath();
                    File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
                    dir.mkdirs();
                    try {
                        destFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                /**
                 * 如果有文件新增或者替换，下载
                 */
                downloaded &= downloadFile(themesPath + fileInfo.getFilename(), destFile);
            }
        }
        isUpdata = true;
        // A failed download keeps the old time stamp, so the next check fetches the list again.
        if (downloaded) {
            AppPreferences.setLastUpdateH5Time(timeStamp);
        }
    }

    /**
     * Compares canonical paths against the base plus a trailing separator; the separator stops a
     * sibling such as htmls_en2 from matching the prefix of htmls_en.
     */
    private boolean isInsideHtmlDir(File file) {
        try {
            String base = new File(getHtmlDir()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns without copying when CommonUtil.isConnected() is false, so no tag file is written
     * and the copy is tried again on the next init.
     */
    private void copyAssets() {
        /*检查是否可以进行下载*/
        if (!CommonUtil.isConnected()) {
            return;
        }
        String[] children = listAssets("htmls_" + AppPreferences.getLanguage());
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            createDir("htmls_" + AppPreferences.getLanguage());
            copyAssetEntry(children[i], "htmls_" + AppPreferences.getLanguage());
        }
        // The tag is created only after every entry has been copied. fetchUpdateInfo then runs at
        // once, so files that changed since the assets were packaged are refreshed.
        createTagFile();
        fetchUpdateInfo();
    }

    private void createTagFile(){
        File tagFile = new File(getHtmlDir() + "tag.dat");
        try {
            tagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isCopied() {
        File file = new File(getHtmlDir() + "tag.dat");
        Log.e("test_bug", "isCopy" + file.exists());
        return file.exists();
    }

    /**
     * Recurses through asset folders and rebuilds the same relative layout under the files
     * directory; for example, htmls_zh/css/a.css is written to filesDir/htmls_zh/css/a.css.
     */
    private void copyAssetEntry(String name, String path) {
        if (isDirectory(name)) {
            path = path + "/" + name;
            createDir(path);
            String[] children = listAssets(path);
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                copyAssetEntry(children[i], path);
            }
        } else {
            Log.w("test_bug", "start copy file = " + path + "/" + name);
            copyAssetFile(name, path);
        }
    }

    /**
     * Streams the URL into destFile, truncating any existing content, and returns true only when
     * the whole stream was written.
     */
    private boolean downloadFile(String url, File destFile) {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL urls = new URL(url);
            is = urls.openStream();
            os = new FileOutputStream(destFile);
            byte[] buf = new byte[20480];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            Log.w("test_bug", "download ok file = " + destFile.getName() + " path = " + destFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.w("test_bug", "download faild file = " + destFile.getName() + " path = " + destFile.getAbsolutePath());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failure is only printed, so the file may be left empty or partly written, and the caller
     * is not told.
     */
    private void copyAssetFile(String name, String path) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = SmartApplication.application.getAssets().open(path + "/" + name);
		    /* 这个是目标路径 */
            File destFile = new File(SmartApplication.application.getFilesDir().getAbsolutePath() + "/" + path + "/" + name);
            destFile.createNewFile();
            os = new FileOutputStream(destFile);
            byte[] buf = new byte[20480];
            int len = 0;

            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }

            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createDir(String path) {
        File destFile = new File(SmartApplication.application.getFilesDir().getAbsolutePath() + "/" + path);
        destFile.mkdirs();
    }

    /**
     * Returns null when the asset listing throws, and callers treat null as nothing to copy.
     */
    private String[] listAssets(String path) {
        String[] children = null;
        try {
            children = SmartApplication.application.getAssets().list(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return children;
    }

    /**
     * Decides only by name: a name without a dot, such as "css", is treated as a folder, and one
     * with a dot, such as "index.html", as a file.
     */
    private boolean isDirectory(String name) {
        if (name.contains(".")) {
            return false;
        } else {
            return true;
        }
    }

}
