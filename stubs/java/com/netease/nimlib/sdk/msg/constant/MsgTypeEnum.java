/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.constant.MsgTypeEnum (the IM SDK is not
 * served): the kind of a message.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, location, avchat, custom, notification, tip
}
