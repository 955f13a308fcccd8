/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.attachment.FileAttachment (the IM SDK is
 * not served): a file kept at a local path (the replacement has no file server, so the url is the file's own).
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private final String path;

    public FileAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** No thumbnail file is made apart from the file itself. */
    public String getThumbPath() {
        return null;
    }

    public String getUrl() {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    protected JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        json.put("path", path);
        json.put("size", path == null ? 0 : new File(path).length());
        return json;
    }

    @Override
    public String toJson(boolean send) {
        return toJsonObject().toJSONString();
    }
}
