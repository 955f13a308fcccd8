/*
 * Static helpers for bitmaps: PNG and JPEG encoding, stretching to a size, saving into DCIM/Camera
 * with gallery refresh, loading into views with Picasso, a disk-cached network fetch, size-bounded
 * JPEG compression and a QR renderer for the current account. getBitmap(String, int) and
 * saveBitmap build the same DCIM/Camera path from a name, so an image fetched once and saved under
 * its URL-encoded name is decoded from disk on later calls. saveBitmap checks free external space
 * through getAvailableSpaceMb before writing.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Bitmap 处理工具类
 */
public class BitmapUtils {

    //二维码 默认图标
    public static final String QR = "qr";
    //二维码 无外围图标
    public static final String ONLY_QR = "onlyQR";
    //SD卡文件夹路径
    public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/images";
    //sd卡的最小容量
    private static int minFreeSpaceMb = 1;
    //每MB的字节数
    private static int bytesPerMb = 1048576;
    /**
     * PNG is lossless, so Android ignores the quality argument of 100 for this format.
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 将Bitmap压缩成PNG编码，质量为100%存储
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] bytes = os.toByteArray();
        return bytes;
    }

    /**
     * 对图片进行拉伸至指定大小
     *
     * @param bitmap
     * @param screenWidth
     * @param screenHight
     * @return bitmap
     */
    public static Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHight) {
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("jj", "图片宽度" + width + "," + "screenWidth=" + screenWidth);
        // Each axis is scaled on its own, so the aspect ratio is not kept; 400x200 stretched to
        // 800x800 scales x by 2 and y by 4.
        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.postScale(((float) screenWidth / width), ((float) screenHight / height));
        // 建立新的bitmap，其内容是对原bitmap的拉伸
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;

    }

    /**
     * 保存Bitmap图片到相册
     *
     * @param bitmap
     * @param bitName 文件名称
     * @return 返回路径
     */
    public static String saveBitmap(Bitmap bitmap, String bitName, final int quality) {
        // Stays empty and is returned as-is when less than the minimum space is free, storage is
        // not mounted, or the write throws.
        String diskBitPath = "";
        boolean mSdRightFull = true;
        // getAvailableSpaceMb rounds down, so anything under 1 MB free counts as 0 and skips
        // saving.
        if (minFreeSpaceMb > getAvailableSpaceMb()) {
            mSdRightFull = false;
        }
        if (mSdRightFull) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Creates DIR, but the image itself is written under DCIM/Camera.
                File file = new File(DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }

                final File diskBitFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator
                        + Environment.DIRECTORY_DCIM
                        + File.separator
                        + "Camera"
                        + File.separator
                        + bitName + ".jpg");
                OutputStream outputStream = null;
                try {
                    // createNewFile does nothing for an existing file, and FileOutputStream then
                    // truncates it, so a repeated name overwrites the old image.
                    diskBitFile.getParentFile().mkdirs();
                    diskBitFile.createNewFile();
                    outputStream = new FileOutputStream(diskBitFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    diskBitPath = diskBitFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e("saveTest", e.getMessage());
                } finally {
                    try {
                        // Runs even when the try failed; if the stream was never opened, flush
                        // throws, and the catch below skips the gallery steps.
                        outputStream.flush();
                        outputStream.close();
                        //用于照相后在相册中显示，可以不刷新图库
                        MediaStore.Images.Media.insertImage(
                                SmartApplication.application.getContentResolver(),
                                bitmap,
                                bitName, null);
                        //发送广播通知系统图库刷新数据
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan broadcast makes the gallery index the file written above.
                        Uri uri = Uri.fromFile(diskBitFile);
                        intentBc.setData(uri);
                        SmartApplication.application.sendBroadcast(intentBc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return diskBitPath;
    }


    /**
     * 设置图片
     *
     * @param imageView
     * @param url         网络图片url
     * @param placeholder 默认占位符
     * @param error       错误图片id
     */
    public static void setPicassoImage(ImageView imageView, String url, int placeholder, int error) {
        // A null view is ignored. An image already in the view is used as the placeholder, so a
        // reload keeps it shown instead of switching to the default placeholder.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                Picasso.with(SmartApplication.application).load(CommonUtil.getImg(url)).placeholder(placeholder).error(error).into(imageView);
            } else {
                Picasso.with(SmartApplication.application).load(CommonUtil.getImg(url)).placeholder(drawable).error(error).into(imageView);
            }
        }
    }



    /**
     * Returns null for a null URL or on any exception; otherwise reads the saved copy if it
     * exists, or downloads, decodes and saves the image at the given JPEG quality.
     */
    public static Bitmap getBitmap(String url, final int quality) {
        if (url == null) {
            return null;
        }
        // URL-encoding turns the URL into a usable file name; this single-argument form uses the
        // platform default charset.
        String fileName = URLEncoder.encode(url);
        String cachePath = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera"
                + File.separator
                + fileName + ".jpg";
        try {
            Bitmap bitmap;

            if (new File(cachePath).exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // A bounds-only decode fills outHeight without allocating pixels.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cachePath, option);
                option.inJustDecodeBounds = false;
                float max = 200;
                // The sample size aims at roughly 200 px of height: 1000 px gives 5, and 150 px
                // gives 0, which becomes 1. BitmapFactory rounds the sample size down to a power
                // of two.
                int scaleFactor = (int) (option.outHeight / max);
                option.inSampleSize = scaleFactor > 0 ? scaleFactor : 1;
                bitmap = BitmapFactory.decodeFile(cachePath, option);

            } else {
                URL pictureUrl = new URL(url);
                InputStream in = pictureUrl.openStream();
                bitmap = BitmapFactory.decodeStream(in);
                // Saved under the encoded name, so the next call finds it at cachePath.
                if (bitmap != null)
                    saveBitmap(bitmap, fileName, quality);
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks in DIR, not in the DCIM/Camera folder where saveBitmap writes.
     */
    public static boolean exist(String file) {
        File f = new File(DIR + "/" + file);
        return f.exists();
    }

    /**
     * sd卡剩余容量（mb）
     *
     * @return
     */
    private static int getAvailableSpaceMb() {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stats = new StatFs(path.getPath());
        // Multiplying as a double keeps blocks times block size from overflowing an int.
        final double bytesAvailable = (double) stats.getAvailableBlocks() * stats.getBlockSize();
        return (int) (bytesAvailable / bytesPerMb);
    }

    /**
     * 图片压缩
     *
     * @param maxLength 压缩限制大小  单位 kb
     * @return
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩只对保存有效果bitmap还是原来的大小
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is compared in whole KB by integer division, so 100.9 KB counts as 100; the loop
        // also stops once quality reaches 0.
        while (baos.toByteArray().length / 1024 > maxLength && options > 0) {
            // Quality shrinks in proportion to the overshoot: quality 100 giving 400 KB with a 100
            // KB limit becomes 25. A result of 100 is forced to 99 so each pass changes quality.
            options = (int) ((options * (float) maxLength) / (baos.toByteArray().length / 1024));
            if (options == 100) {
                options = 99;
            }
            //一般JPEG是图像质量，PNG质量无损忽略
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        // The input bitmap is recycled, so the caller must not draw or reuse it afterwards.
        bitmap.recycle();
        byte[] path = baos.toByteArray();
        return path;
    }

    /**
     * Base64-encodes only "shopMemberAccId=" plus the account id, then appends "&type=payShop"
     * unencoded. The logo is the account's head image fetched synchronously with Picasso get(),
     * which Picasso rejects on the main thread and which throws IOException on failure.
     */
    public static com.github.a.awesomeqr.AwesomeQRCode.Renderer getQRRender(Context context) throws IOException {
        String content = "shopMemberAccId=" + AppPreferences.getAccid();
        String encodeStr = Base64Utils.encode(content.getBytes("UTF-8"));
        com.github.a.awesomeqr.AwesomeQRCode.Renderer qrCode = new com.github.a.awesomeqr.AwesomeQRCode.Renderer().contents(encodeStr + "&type=payShop").size(context.getResources().getDimensionPixelSize(R.dimen.qrcode_size)).margin(context.getResources().getDimensionPixelSize(R.dimen.qrcode_size_margin)).dotScale(1.0f).logoRadius(context.getResources().getDimensionPixelOffset(R.dimen.qrcode_size_logo_radius)).logo(Picasso.with(context).load(CommonUtil.getImg(AppPreferences.getHeadImage())).get()).logoScale(0.25f);
        return qrCode;
    }

}
