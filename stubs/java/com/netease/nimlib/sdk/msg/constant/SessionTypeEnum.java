/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.constant.SessionTypeEnum (the IM SDK is not
 * served): the kind of a session; the app chats one to one.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P
}
