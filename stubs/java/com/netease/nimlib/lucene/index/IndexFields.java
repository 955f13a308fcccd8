/*
 * Plain stand-in for NetEase NIM's internal com.netease.nimlib.lucene.index.IndexFields (the IM SDK is not served; only the first
 * commit's com/netease/nimlib/lucene/index/LuceneIndex.java, the SDK's message search index, uses it): the names of the index fields.
 */
package com.netease.nimlib.lucene.index;

public class IndexFields {
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String DATA_ID = "dataid";
    public static final String TIME = "time";
    public static final String CONTENT = "content";
}
