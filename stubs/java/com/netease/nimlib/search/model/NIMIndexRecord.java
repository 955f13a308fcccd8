/*
 * Plain stand-in for NetEase NIM's internal com.netease.nimlib.search.model.NIMIndexRecord (the IM SDK is not served; only the first
 * commit's com/netease/nimlib/lucene/index/LuceneIndex.java, the SDK's message search index, uses it): one indexed text: its session id, type, data id, time, content and hit count, and the search position (a ScoreDoc) it was found at.
 */
package com.netease.nimlib.search.model;

public class NIMIndexRecord {
    public String id;
    public long type;
    public long dataid;
    public long time;
    public String content;
    public int count;
    public Object doc;
}
