/*
 * Uploads a list of images to OSS object storage on a worker thread and reports each image
 * separately through an RxJava callback on the main thread. Each input map supplies the image's
 * Uri under "Uri" and its name under "name". The thread decodes each image, compresses it and
 * passes the bytes to the static upload method. That method builds a date-based object key, stores
 * the bytes and reports either the public URL or a failure.
 */
package com.velteza.smartlife.seller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ImageUploader {

    /**
     * Result-map key for the image name; the failure maps use the same literal "imgName".
     */
    public static final String IMAGE_NAME = "imgName";
    public static final String FILE_URL = "fileUrl";

    /**
     * Returns immediately; results arrive later, one callback per image, on the main thread.
     */
    public void httpUploadTo(Action1<ArrayMap<String, String>> callBack, List<ArrayMap<String, Object>> imageList, int ossType) {
        new UploadThread(callBack, imageList, ossType).start();
    }

    /**
     * Processes images one at a time, because each upload runs on this thread before the next
     * image is decoded.
     */
    private class UploadThread extends Thread {
        private Action1<ArrayMap<String, String>> callback;
        private List<ArrayMap<String, Object>> imageList;
        private int ossType;

        private UploadThread(Action1<ArrayMap<String, String>> callBack, List<ArrayMap<String, Object>> imageList, int ossType) {
            this.callback = callBack;
            this.imageList = imageList;
            this.ossType = ossType;
        }

        @Override
        public void run() {
            for (int i = 0; i < imageList.size(); i++) {
                Uri imagePath = (Uri) imageList.get(i).get("Uri");
                String imageName = (String) imageList.get(i).get("name");

                //为空
                if (imagePath == null) {
                    ArrayMap<String, String> failMap = new ArrayMap<>();
                    failMap.put("result", "false");
                    failMap.put("imgName", imageName);
                    failMap.put("msg", "上传失败");
                    Observable.just(failMap).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
                    continue;
                }

                // Decodes the Uri as a file path first and falls back to the content resolver for
                // Uris that are not file paths; if both fail, the image is reported as failed and
                // skipped.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath.getPath());
                if (bitmap == null) {
                    bitmap = loadBitmap(imagePath);
                    if (bitmap == null) {
                        ArrayMap<String, String> failMap = new ArrayMap<>();
                        failMap.put("result", "false");
                        failMap.put("imgName", imageName);
                        failMap.put("msg", "上传失败");
                        Observable.just(failMap).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
                        continue;
                    }
                }
                //压缩bitmap提升传输速度
                byte[] bytes = CommonUtil.compressBitmap(bitmap,800);
                //开始上传
                if (imageList.size() > i) {
                    httpUploadTo(callback, bytes, (String) imageList.get(i).get("name"), ossType);
                }
            }
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(SmartApplication.application.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the object key from the OSS folder for ossType, the current date formatted as
     * yyyy-MM-dd, a slash and the image name, for example <folder>yyyy-MM-dd/photo.jpg. putObject
     * runs on the calling thread; only the result map is moved to the main thread.
     */
    public static void httpUploadTo(Action1<ArrayMap<String, String>> callBack, byte[] bytes, String imageName, int ossType) {

        String object = TextUtils.concat(
                OssManager.getInstance(SmartApplication.application).getOssFilepath(ossType),
                CommonUtil.getTimeDataToString(System.currentTimeMillis(), "yyyy-MM-dd"),
                "/",
                imageName).toString();

        PutObjectRequest put = new PutObjectRequest(OssManager.getInstance(SmartApplication.application).getBucketName(), object, bytes);

        try {
            OssManager.getInstance(SmartApplication.application).
                    getOssClient().putObject(put);

            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("result", "true");
            map.put(IMAGE_NAME, imageName);
            // The returned URL is the OSS base path joined with the same key that was uploaded.
            map.put(FILE_URL, OssManager.getInstance(SmartApplication.application).getOssPath() + object);
            Observable.just(map).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);

        } catch (ClientException e) {
            e.printStackTrace();
            ArrayMap<String, String> failMap = new ArrayMap<>();
            failMap.put("result", "false");
            failMap.put("imgName", imageName);
            failMap.put("msg", "上传失败");
            Observable.just(failMap).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
        } catch (ServiceException e) {
            ArrayMap<String, String> failMap = new ArrayMap<>();
            failMap.put("result", "false");
            failMap.put("imgName", imageName);
            failMap.put("msg", "上传失败");
            Observable.just(failMap).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
        } catch (Exception e) {
            ArrayMap<String, String> failMap = new ArrayMap<>();
            failMap.put("result", "false");
            failMap.put("imgName", imageName);
            failMap.put("msg", "上传失败");
            Observable.just(failMap).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
        }

    }

}
