/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.model.QueryDirectionEnum (the IM SDK is not
 * served): which side of the anchor a history query reads.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
