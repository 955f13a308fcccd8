/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.media.record.RecordType (the IM SDK
 * is not served): the file format of a recording.
 */
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC(".aac");

    private final String fileSuffix;

    RecordType(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
