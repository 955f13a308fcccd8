/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.VideoAttachment (the IM SDK is
 * not served): a video file with its frame size and length in milliseconds.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class VideoAttachment extends FileAttachment {
    private final int width;
    private final int height;
    private final long duration;

    public VideoAttachment(String path, int width, int height, long duration) {
        super(path);
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        json.put("w", width);
        json.put("h", height);
        json.put("dur", duration);
        return json;
    }
}
