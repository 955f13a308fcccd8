/*
 * Plain stand-in for NetEase NIM's AVChatEventType (the call SDK is not served): the callee's
 * answers to a call, and an answer given on another client of the same account.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    CALLEE_ONLINE_CLIENT_ACK_AGREE
}
