/*
 * Times named intervals: start stores System.nanoTime under a tag, and stop removes that tag and
 * logs the elapsed milliseconds. The log level is warn above 100 ms, info above 20 ms and debug
 * above 2 ms; nothing is logged at 2 ms or less.
 */
package com.velteza.smartlife.seller.xbus;

import android.util.Log;

import java.util.HashMap;

/**
 * 测试时间
 */

class StopWatch {
    private static final String TAG = "StopWatch";

    private HashMap<String, Long> mTicks;
    private String mName;

    public StopWatch(String name) {
        mName = name;
        mTicks = new HashMap<>();
    }

    public void start(String tag) {
        mTicks.put(tag, System.nanoTime());
    }

    public void stop(String tag) {
        // Removing the tag pairs each start with one stop; a stop with no start, or a repeated
        // stop, does nothing.
        Long startTime = mTicks.remove(tag);
        if (startTime != null) {
            long end = System.nanoTime();
            // Integer division truncates, so 2,999,999 ns becomes 2 ms and is not logged.
            long elapsedMs = (end - startTime) / 1000000;
            String msg = mName + " " + tag + " elapsed time: " + elapsedMs + "ms";
            if (elapsedMs > 100) {
                Log.w(TAG, msg);
            } else if (elapsedMs > 20) {
                Log.i(TAG, msg);
            } else if (elapsedMs > 2) {
                Log.d(TAG, msg);
            }

        }
    }

}
