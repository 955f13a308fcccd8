/*
 * Plain stand-in for the Huawei update SDK's logger (obfuscated sdk.a.c.a.a.a) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): writes to the Android log.
 */
package com.huawei.updatesdk.sdk.a.c.a.a;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }
}
