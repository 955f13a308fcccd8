/*
 * Plain stand-in for NetEase NIM's AVChatRecordState (the call SDK is not served): how a call shown
 * in a chat as an AVChatAttachment ended.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success,
    Missed,
    Rejected
}
