/*
 * Uploads a batch of images through httpUploadTo and, once every entry is accounted for, sends the
 * list of returned file URLs to action1 on the main thread. All state is static, so only one batch
 * runs at a time. While uploading is set, a second call shows a toast and returns, until the batch
 * completes or faild clears the flag.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoUploader {
    /**
     * Copy of the current batch that each upload callback is matched against; it is cleared and
     * refilled on every call.
     */
    private static List<ArrayMap<String, Object>> pendingImages = new ArrayList<>();
    private static int uploadedCount;
    private static String[] fileUrls;
    private static boolean uploading;

    public static void uploadPhoto(ArrayList<ArrayMap<String, Object>> images, final Action1<List> action1, int TYPE) {
        if (uploading) {
            ToastUtil.showToast(SmartApplication.application.getString(R.string.wait_upload));
            return;
        }
        uploading = true;
        uploadedCount = 0;
        fileUrls = null;
        fileUrls = new String[images.size()];
        // Created per call and held by the callback, so an entry that reports more than once is
        // still counted once.
        final boolean[] counted = new boolean[images.size()];
        pendingImages.clear();
        pendingImages.addAll(images);
        SmartApplication.application.httpUtil.httpUploadTo(new ActionCallback<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> result) {
                // The callback runs once per uploaded image and is matched by "name". Entries with
                // an empty name are counted once, on the first callback. fileUrls keeps input order,
                // and failed slots stay null.
                for (int i = 0; i < pendingImages.size(); i++) {
                    boolean own = TextUtils.equals((String) pendingImages.get(i).get("name"), result.get("imgName"));
                    if (own
                            || TextUtils.isEmpty((CharSequence) pendingImages.get(i).get("name"))) {
                        if (!counted[i]) {
                            counted[i] = true;
                            uploadedCount++;
                        }
                        if (own) {
                            if (TextUtils.equals(result.get("result"), "true")) {
                                fileUrls[i] = result.get("fileUrl");
                            } else {
                                ToastUtil.showToast(result.get("msg"));
                            }
                        }
                    }
                }
                // The uploading check makes the emit happen once; clearing it right after means a
                // later callback cannot emit the same batch again.
                if (uploading && pendingImages.size() == uploadedCount) {
                    // Arrays.asList wraps fileUrls, so positions match the input list. Example:
                    // names "a" and "b" with "b" failing give ["urlA", null].
                    Observable.just(Arrays.asList(fileUrls)).observeOn(AndroidSchedulers.mainThread()).subscribe(action1);
                    uploading = false;
                }
            }

            // The failure path clears uploading and shows a toast without calling action1.
            public void faild() {
                uploading = false;
                ToastUtil.showToast(SmartApplication.application.getString(R.string.upload_failed));
            }
        }, pendingImages, TYPE);
    }
}
