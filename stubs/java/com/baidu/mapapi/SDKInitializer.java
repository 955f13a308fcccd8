/*
 * Plain stand-in for the Baidu Map SDK's SDKInitializer (the map SDK is not served): the stand-in
 * map needs no set-up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
