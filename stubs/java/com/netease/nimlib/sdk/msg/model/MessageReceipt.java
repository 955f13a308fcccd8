/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.MessageReceipt (the IM SDK is not
 * served): the other side has read a session's messages up to a time.
 */
package com.netease.nimlib.sdk.msg.model;

public class MessageReceipt {
    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageReceipt{" + sessionId + ", " + time + "}";
    }
}
