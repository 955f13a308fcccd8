/*
 * Static helpers used across the app: process and version info, screen and window settings, click
 * throttling, toast timing, server-corrected time, text filters, image loading and saving, and
 * grouping gallery photos into folders. Most methods reach system services through the global
 * application context. The shared static state is the click timestamps and the server time offset.
 * getTime starts the offset fetch on its first call.
 */
package com.velteza.smartlife.seller.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.http.ServerApi;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.photoselect.Photo;
import com.velteza.smartlife.seller.ui.photoselect.PhotoFloder;
import com.velteza.smartlife.seller.yuntx.viewholder.ThumbViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

/**
 * 通用工具方法
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    // 选图需要的权限：拍照和读存储
    public static final String[] PHOTO_PERMISSION = BaseActivity.CAMERA_STORAGE_PERMISSION;

    // 两次点击的最短间隔
    private static final long FAST_CLICK_DELAY = 500;
    /**
     * Starting at minus the delay lets the first click through: elapsedRealtime is never negative,
     * so the gap is always at least 500.
     */
    private static long lastClickTime = -FAST_CLICK_DELAY;
    private static long lastClickTime1 = -FAST_CLICK_DELAY;

    // 服务器时间与本机时间之差
    private static volatile long diffTime;
    /**
     * Set before the server request is sent, so getTime triggers at most one fetch automatically.
     * If that request fails, diffTime stays 0.
     */
    private static volatile boolean diffTimeStarted;

    // 相册里“所有图片”一项的key
    private static final String ALL_PHOTOS = "所有图片";

    /**
     * Every helper that uses this needs SmartApplication.application to be set first.
     */
    private static Context app() {
        return SmartApplication.application;
    }

    /*---------------- 进程、版本、系统 ----------------*/

    public static String getProcessName() {
        // Finds this process by matching its pid in the running-process list. Returns null if the
        // list is null or has no match.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getVersionName() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string means the package info could not be read.
            return "";
        }
    }

    /**
     * 百度mcode里的应用标识：包名
     */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 外部存储剩余空间（MB）
     */
    public static long getAvailaleSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down, so 1.9 MB free reports 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static void copyCityToSDCard() {
        SmartApplication.application.copyCityToSDCard();
    }

    public static void requestBasicPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionRequest.with(activity)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }

    /**
     * 录音时让其他应用暂停播放（mute为true），结束后归还音频焦点
     */
    public static void muteAudioFocus(boolean mute) {
        AudioManager audioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            // Transient focus with no listener asks other players to pause for a short time.
            // abandonAudioFocus(null) in the else branch gives it back.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    /*---------------- 屏幕 ----------------*/

    /**
     * 点亮屏幕（来电时），10秒后释放
     */
    public static void light(Activity activity) {
        PowerManager powerManager = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // A wake lock is taken only while the screen is off. The timed acquire releases itself
        // after 10 seconds, so no manual release is needed.
        if (!powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG + ":light");
            wakeLock.acquire(10 * 1000);
        }
    }

    /**
     * 通话中保持屏幕常亮
     */
    public static void fireScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The window must draw the system bar background, or setStatusBarColor has no visible
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static int getScreanWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreanHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getImageMaxEdge() {
        return ThumbViewHolder.getImageMaxEdge();
    }

    /**
     * 输入法持有已销毁Activity的View造成泄漏，把指向该Context的引用置空
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        InputMethodManager manager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Each private field is handled in its own try, so a missing field on one Android version
        // does not stop the others. A field is cleared only when it holds a View whose context is
        // the one being destroyed.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    field.set(manager, null);
                }
            } catch (Throwable t) {
                Log.w(TAG, "fixInputMethodManagerLeak " + name + ": " + t);
            }
        }
    }

    /**
     * ViewPager当前页的View
     */
    public static View getCurChild_vp(ViewPager viewPager) {
        try {
            // Reads the hidden position field of ViewPager.LayoutParams. Decor views are skipped.
            // Returns null if reflection fails or no page child matches the current item.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
                if (!params.isDecor && position.getInt(params) == viewPager.getCurrentItem()) {
                    return child;
                }
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*---------------- 点击、提示 ----------------*/

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime, so the window counts from the last
        // accepted click. Clicks at 1000, 1300 and 1600 ms: the first is accepted, the second
        // rejected (300 < 500), the third accepted (600).
        if (now - lastClickTime < FAST_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 与isFastClick相同，单独计时（用于触摸分发）
     */
    public static boolean isFastClick1() {
        // Keeps its own timestamp, so this throttle and isFastClick never block each other.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime1 < FAST_CLICK_DELAY) {
            return true;
        }
        lastClickTime1 = now;
        return false;
    }

    /**
     * 让toast显示duration毫秒（每3秒重新show，到时取消）
     */
    public static void showMyToast(Context context, final Toast toast, int duration) {
        Handler handler = MainHandler.getMainHandler();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        };
        show.run();
        // Shows again every 3000 ms before the end. For duration 7000 it shows at 0, 3000 and
        // 6000, then cancels at 7000. For 3000 or less it shows once, then cancels.
        for (int delay = 3000; delay < duration; delay += 3000) {
            handler.postDelayed(show, delay);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /*---------------- 时间 ----------------*/

    /**
     * 按服务器时间校正后的当前时间（毫秒）
     */
    public static long getTime() {
        // The fetch is asynchronous. Calls before the reply arrives return plain device time,
        // because diffTime is still 0.
        if (!diffTimeStarted) {
            initDiffTime();
        }
        return System.currentTimeMillis() + diffTime;
    }

    /**
     * 取服务器时间，记下与本机时间之差
     */
    public static void initDiffTime() {
        diffTimeStarted = true;
        ServerApi.getDifferenceTime().subscribe(new Action1<Long>() {
            @Override
            public void call(Long serverTime) {
                // Positive when the server clock is ahead. getTime adds it to the device time on
                // every call.
                diffTime = serverTime - System.currentTimeMillis();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public static String longToString(long millis, String pattern) {
        return TimeUtils.millis2String(millis, pattern);
    }

    public static String getTimeDataToString(long millis, String pattern) {
        return TimeUtils.millis2String(millis, pattern);
    }

    /**
     * "yyyy MM"：年和月以空格分开
     */
    public static String longToDate(long millis) {
        return TimeUtils.millis2String(millis, "yyyy MM");
    }

    public static String longToDate2(long millis) {
        return TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒换成秒，四舍五入
     */
    public static long getSecondsByMilliseconds(long millis) {
        // Rounds half up: 1500 ms gives 2 and 1499 gives 1.
        return Math.round(millis / 1000.0);
    }

    /**
     * 补足两位，如 5 -> "05"
     */
    public static String integerFormat(int value) {
        // Only 0 to 9 are padded. 100 gives "100", and -5 stays "-5".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /*---------------- 文本 ----------------*/

    public static String twoDecimal(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to "2.68"
        // and does not lose a digit to binary error.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 小数点后最多两位，多的截去
     */
    public static String twoAfterPoint(String text) {
        int point = text.indexOf('.');
        // True when more than two characters follow the point. "12.345" has the point at 2 and
        // length 6; 6 − 2 = 4 > 3, so it becomes "12.34". Digits are cut, not rounded.
        if (point >= 0 && text.length() - point > 3) {
            return text.substring(0, point + 3);
        }
        return text;
    }

    /**
     * 去掉整数部分开头多余的0，如 "05" -> "5"，"0.5" 不变
     */
    public static String stopInputZero(String text) {
        // The lookahead keeps the last zero when only zeros remain: "000" gives "0", and "007.5"
        // gives "7.5".
        return text.replaceFirst("^0+(?=\\d)", "");
    }

    public static boolean isJson(String text) {
        try {
            Object json = JSON.parse(text);
            // Text that parses to a plain value, such as "123", still returns false. Text that
            // fails to parse also returns false.
            return json instanceof JSONObject || json instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileNo(String mobile) {
        // Eleven digits, the first 1 and the second 3 to 9. A null argument throws.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码只保留字母和数字
     */
    public static String stringPass(String text) {
        return text.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * 电话号码只保留数字、空白和'-'
     */
    public static String numberFilter(String text) {
        return text.replaceAll("[^0-9\\s-]", "");
    }

    /**
     * 搜索词只保留字母、数字、汉字和空白
     */
    public static String stringFilter(String text) {
        // The Chinese range used is the basic CJK Unified Ideographs block, so rarer ideographs
        // outside it are removed.
        return text.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5\\s]", "");
    }

    /**
     * "\\u4e2d" 形式的转义换成字符
     */
    public static String unicodeToString(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * MD5，大写十六进制（微信支付签名）
     */
    public static String getMessageDigest(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // The same positive-BigInteger and zero-padding trick as the file checksum, but in
            // uppercase: always 32 characters.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片名换成可加载的地址：完整地址和本地路径不变，其他加上OSS地址；空的返回null
     */
    public static String getImg(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Strings with a scheme, such as http, and absolute local paths are returned as given. A
        // bare name such as "a.jpg" becomes ConfigUtil.OSS_PATH + "a.jpg".
        if (name.contains("://") || name.startsWith("/")) {
            return name;
        }
        return ConfigUtil.OSS_PATH + name;
    }

    /*---------------- 登录信息 ----------------*/

    /**
     * 记录登录返回中key对应的值（deep为true时也查找嵌套对象）
     */
    public static void getJSonKey(JSONObject json, String key, boolean deep) {
        // Only logs the value and returns nothing. In deep mode it searches nested objects but not
        // objects inside arrays, and it logs every match it finds.
        if (json.containsKey(key)) {
            Log.i(TAG, key + "=" + json.get(key));
        }
        if (deep) {
            for (Object value : json.values()) {
                if (value instanceof JSONObject) {
                    getJSonKey((JSONObject) value, key, true);
                }
            }
        }
    }

    /**
     * 把登录返回的每个字段按同名key存入AppPreferences
     */
    public static void saveJsontoSp(JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            // Only top-level fields are stored. A nested object is passed to put as a single value
            // under its parent's key.
            AppPreferences.getInstance().put(entry.getKey(), entry.getValue());
        }
    }

    /*---------------- 图片 ----------------*/

    public static byte[] compressBitmap(Bitmap bitmap, int maxLength) {
        return BitmapUtils.compressBitmap(bitmap, maxLength);
    }

    public static boolean checkImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the size header is read and no pixels are loaded. A file
        // that is not an image leaves the sizes non-positive.
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static Bitmap getBitmapFromUri(Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(app().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 网络图片下载，本地图片直接读取
     */
    public static Bitmap returnBitmap(Uri uri) {
        String scheme = uri.getScheme();
        // Schemes other than http and https, such as content and file, go through the content
        // resolver.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return getBitmapFromUri(uri);
        }
        // This blocks on the network. On the main thread Android throws
        // NetworkOnMainThreadException, which this catch does not handle.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveImageToGallery(Bitmap bitmap) {
        ImageUtils.saveImageToGallery(app(), bitmap);
    }

    /**
     * 要发送的照片：缩到长边约1280并压缩到800KB以内，存到缓存目录；读不出图片时用原文件
     */
    public static File getPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For a 4000×3000 image: 4000 / 1280 = 3. The decoder rounds a sample size down to a power
        // of two, so it uses 2 and gives 2000×1500. Images up to 2559 px get 1 and are not scaled
        // down.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        // Bounds-only mode must be switched off, or the second decode returns null.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        // A timestamp name gives each call its own file in the app cache directory. These files
        // are not deleted here.
        File file = new File(app().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The limit is passed to BitmapUtils.compressBitmap, which decides the final bytes.
            out.write(compressBitmap(bitmap, 800));
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        }
    }

    /**
     * storePic保存的图片文件路径
     */
    public static String getDataUrl(Context context, String name) {
        // storePic and getStorePic both build the path here, so the same name always maps to the
        // same PNG in the app's files directory.
        return new File(context.getFilesDir(), name + ".png").getAbsolutePath();
    }

    public static void storePic(String name, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(getDataUrl(app(), name))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读回storePic保存的图片，没有时为null
     */
    public static Bitmap getStorePic(String name) {
        return BitmapFactory.decodeFile(getDataUrl(app(), name));
    }

    /**
     * 相册图片按所在目录分组；"所有图片"一项在最前，都按修改时间从新到旧
     */
    public static Map<String, PhotoFloder> getPhotos(Context context) {
        // LinkedHashMap keeps insertion order. "All photos" comes first, then folders in the order
        // their newest photo appears.
        Map<String, PhotoFloder> folders = new LinkedHashMap<>();
        folders.put(ALL_PHOTOS, newFolder(ALL_PHOTOS, ""));
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 1 is DATA (the file path) and column 0 is _ID, in the order of the
                // projection below.
                Photo photo = new Photo(cursor.getString(1), cursor.getInt(0));
                File dir = new File(photo.getPath()).getParentFile();
                // A path with no parent directory cannot be grouped, so that photo is left out of
                // every folder, including "All photos".
                if (dir == null) {
                    continue;
                }
                // Folders are keyed by absolute path. Two directories with the same name stay
                // separate, and since a key starting with "/" can never equal the "All photos"
                // key, they cannot collide.
                PhotoFloder folder = folders.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = newFolder(dir.getName(), dir.getAbsolutePath());
                    folders.put(dir.getAbsolutePath(), folder);
                }
                folder.getPhotoList().add(photo);
                // Each photo goes into both its own folder and the all-photos entry. Because the
                // cursor is sorted newest first, both lists stay sorted newest first.
                folders.get(ALL_PHOTOS).getPhotoList().add(photo);
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    private static PhotoFloder newFolder(String name, String dirPath) {
        PhotoFloder folder = new PhotoFloder();
        folder.setName(name);
        folder.setDirPath(dirPath);
        folder.setPhotoList(new ArrayList<Photo>());
        return folder;
    }
}
