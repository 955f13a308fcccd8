/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.StatusBarNotificationConfig (the IM
 * SDK is not served): how the service shows a new message in the status bar.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public String notificationSound;
}
