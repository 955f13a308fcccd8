/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.CustomNotification (the IM SDK is not
 * served): a notification passed between two accounts, not kept as a message; its time is when it was made.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CustomNotification {
    private final long time = System.currentTimeMillis();
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String content;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }
}
