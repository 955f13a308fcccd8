/*
 * Plain stand-in for NetEase NIM's AVChatCommonEvent (the call SDK is not served): a signalling
 * event about one call, here the other side's hang-up.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final long chatId;
    private final String account;

    public AVChatCommonEvent(long chatId, String account) {
        this.chatId = chatId;
        this.account = account;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }
}
