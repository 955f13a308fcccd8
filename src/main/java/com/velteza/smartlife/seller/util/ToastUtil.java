/*
 * Shows a short toast with the application context from any thread: a call made off the main
 * looper is posted through MainHandler, and show keeps one static toast so a new text cancels the
 * one still on screen.
 */
package com.velteza.smartlife.seller.util;

import android.os.Looper;
import android.widget.Toast;

import com.velteza.smartlife.seller.SmartApplication;

/**
 * 在主线程用应用的Context弹出Toast，任何线程都可调用；新的提示替换正在显示的提示
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(final String text) {
        // A thread with no looper gets null from myLooper, so it also takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            MainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(SmartApplication.application, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
