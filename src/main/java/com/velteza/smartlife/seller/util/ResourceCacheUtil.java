/*
 * Lazily creates one shared instance that clears Fresco's in-memory image caches.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 图片预览用的图片内存缓存；预览关闭时全部释放
 */
public class ResourceCacheUtil {
    private static ResourceCacheUtil instance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized ResourceCacheUtil getResourceCache(Context context) {
        if (instance == null) {
            instance = new ResourceCacheUtil();
        }
        return instance;
    }

    public void recycleAll() {
        // Clears all of Fresco's memory caches, not only preview images, and needs Fresco to be
        // initialized. The disk cache is left alone.
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
