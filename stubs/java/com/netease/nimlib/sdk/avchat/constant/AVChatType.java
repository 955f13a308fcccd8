/*
 * Plain stand-in for NetEase NIM's AVChatType (the call SDK is not served): the kind of a call,
 * with the value sent in intents and call messages (1 voice, 2 video).
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO(1),
    VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
