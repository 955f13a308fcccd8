/*
 * Working replacement of NetEase NIM UI kit's StringUtil (not served): a fraction as a percentage.
 */
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    /** 0.456f gives "45%". */
    public static String getPercentString(float percent) {
        return (int) (percent * 100) + "%";
    }
}
