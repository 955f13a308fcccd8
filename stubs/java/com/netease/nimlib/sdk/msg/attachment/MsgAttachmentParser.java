/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser (the IM SDK is
 * not served): the app's reader of custom attachments from their JSON.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
