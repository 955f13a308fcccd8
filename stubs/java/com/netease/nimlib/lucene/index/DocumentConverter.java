/*
 * Plain stand-in for NetEase NIM's internal com.netease.nimlib.lucene.index.DocumentConverter (the IM SDK is not served; only the first
 * commit's com/netease/nimlib/lucene/index/LuceneIndex.java, the SDK's message search index, uses it): turns a record into an index document and back; the id is kept for grouping and the time for sorting.
 */
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

public class DocumentConverter {

    public static Document toDocument(NIMIndexRecord record) {
        Document document = new Document();
        document.add(new StringField(IndexFields.ID, record.id, Field.Store.YES));
        document.add(new SortedDocValuesField(IndexFields.ID, new BytesRef(record.id)));
        document.add(new StringField(IndexFields.TYPE, Long.toString(record.type), Field.Store.YES));
        document.add(new StringField(IndexFields.DATA_ID, Long.toString(record.dataid), Field.Store.YES));
        document.add(new NumericDocValuesField(IndexFields.TIME, record.time));
        document.add(new StoredField(IndexFields.TIME, record.time));
        document.add(new TextField(IndexFields.CONTENT, record.content, Field.Store.YES));
        return document;
    }

    public static NIMIndexRecord toRecord(Document document, int count) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.id = document.get(IndexFields.ID);
        record.type = Long.parseLong(document.get(IndexFields.TYPE));
        record.dataid = Long.parseLong(document.get(IndexFields.DATA_ID));
        record.time = document.getField(IndexFields.TIME).numericValue().longValue();
        record.content = document.get(IndexFields.CONTENT);
        record.count = count;
        return record;
    }

    public static NIMIndexRecord toRecord(Document document, ScoreDoc doc) {
        NIMIndexRecord record = toRecord(document, 1);
        record.doc = doc;
        return record;
    }
}
