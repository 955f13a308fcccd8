/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.AudioAttachment (the IM SDK is
 * not served): a voice recording with its length in milliseconds.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(String path, long duration) {
        super(path);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        json.put("dur", duration);
        return json;
    }
}
