/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.NotificationAttachment (the IM SDK is
 * not served): the base of the attachments of notification messages (group events); the replacement makes none.
 */
package com.netease.nimlib.sdk.msg.attachment;

public abstract class NotificationAttachment implements MsgAttachment {
}
