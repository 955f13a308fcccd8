/*
 * Static holder for the application context, the current account and the status bar notification
 * config. setAccount also pushes the account into NimUIKit, and clear resets only the account,
 * leaving context and config in place.
 */
package com.velteza.smartlife.seller;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class AppHolder {

    private static Context context;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppHolder.account = account;
        NimUIKit.setAccount(account);
    }


    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        AppHolder.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context instead of the argument, so an Activity passed in is not
     * pinned by the static field; a null argument throws before anything is stored.
     */
    public static void setContext(Context context) {
        AppHolder.context = context.getApplicationContext();
    }
}
