/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.constant.MsgStatusEnum (the IM SDK is not
 * served): the state of a message: being sent, sent, failed, or received and unread/read.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, unread, read
}
