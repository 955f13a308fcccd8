/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.ImageAttachment (the IM SDK is
 * not served): a picture file with its size in pixels.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment extends FileAttachment {
    private final int width;
    private final int height;

    public ImageAttachment(String path, int width, int height) {
        super(path);
        this.width = width;
        this.height = height;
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
        return json;
    }
}
