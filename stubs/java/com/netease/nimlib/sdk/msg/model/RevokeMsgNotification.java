/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.RevokeMsgNotification (the IM SDK is not
 * served): the other side took back one of its messages.
 */
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {
    private final IMMessage message;

    public RevokeMsgNotification(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }
}
