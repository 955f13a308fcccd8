/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum (the IM SDK is not
 * served): whether a message was sent (Out) or received (In).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
