/*
 * Working replacement of NetEase NIM UI kit's ScreenUtil (not served): the screen's size in pixels
 * and dp to pixel conversion.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;

    public static int dip2px(float dipValue) {
        return (int) (dipValue * metrics.density + 0.5f);
    }
}
