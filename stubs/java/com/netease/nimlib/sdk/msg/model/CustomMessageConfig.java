/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.CustomMessageConfig (the IM SDK is not
 * served): per-message switches set by the sender.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableRoaming = true;
    public boolean enableUnreadCount = true;
    public boolean enablePush = true;
}
