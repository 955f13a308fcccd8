/*
 * Plain stand-in for NetEase NIM's AVChatOnlineAckEvent (the call SDK is not served): an incoming
 * call answered on another client of the same account (client type 1 Android, 2 iOS, 4 Windows,
 * 16 Web). The stand-in has no other clients that send one.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final int clientType;
    private final AVChatEventType event;

    public AVChatOnlineAckEvent(long chatId, String account, int clientType, AVChatEventType event) {
        super(chatId, account);
        this.clientType = clientType;
        this.event = event;
    }

    public int getClientType() {
        return clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
