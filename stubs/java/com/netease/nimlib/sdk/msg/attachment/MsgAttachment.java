/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.MsgAttachment (the IM SDK is
 * not served): the attachment of a message, sent and stored as the JSON of toJson.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
