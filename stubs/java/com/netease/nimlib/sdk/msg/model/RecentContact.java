/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.RecentContact (the IM SDK is not
 * served): the newest message and unread count of one session.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface RecentContact {
    String getContactId();

    String getFromAccount();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);

    String getRecentMessageId();

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum status);

    String getFromNick();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    int getUnreadCount();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    void setTag(long tag);

    long getTag();
}
