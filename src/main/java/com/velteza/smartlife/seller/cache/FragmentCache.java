/*
 * Keeps one FragmentCache per Activity in a static WeakHashMap, so an entry can be dropped once
 * its Activity is no longer strongly referenced.
 */
package com.velteza.smartlife.seller.cache;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个Activity一份的Fragment缓存，退出登录时清空
 */
public class FragmentCache {
    private static final Map<Activity, FragmentCache> caches = new WeakHashMap<>();

    private final Map<String, Fragment> fragments = new HashMap<>();

    /**
     * Synchronized because the static map is shared across callers. The first call for an Activity
     * creates its cache, and later calls return that same instance.
     */
    public static synchronized FragmentCache get(Activity activity) {
        FragmentCache cache = caches.get(activity);
        if (cache == null) {
            cache = new FragmentCache();
            caches.put(activity, cache);
        }
        return cache;
    }

    public void clear() {
        fragments.clear();
    }
}
