/*
 * Lazily creates a single Handler bound to the main looper and returns it to callers that post
 * work to the UI thread.
 */
package com.velteza.smartlife.seller.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler = null;

    public static Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

}
