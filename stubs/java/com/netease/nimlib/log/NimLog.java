/*
 * Plain stand-in for NetEase NIM's internal com.netease.nimlib.log.NimLog (the IM SDK is not served; only the first
 * commit's com/netease/nimlib/lucene/index/LuceneIndex.java, the SDK's message search index, uses it): writes to the Android log.
 */
package com.netease.nimlib.log;

import android.util.Log;

public class NimLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
