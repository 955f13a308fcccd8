/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.constant.AttachStatusEnum (the IM SDK is not
 * served): the transfer state of a message's file.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
