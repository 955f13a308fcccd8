/*
 * Maintains an on-disk Lucene full-text index of NIMIndexRecord content, restricted to documents
 * whose type field is 65536, and answers keyword searches over it. The constructor opens the
 * directory, an IndexWriter, a TrackingIndexWriter wrapping it and a SearcherManager built from
 * that writer. Writes go through the tracking writer and always end with a commit. Queries refresh
 * and acquire a searcher, build a Boolean query from the keyword, and release the searcher in a
 * finally block. The last synced version is stored per account in SharedPreferences: a successful
 * sync sets it, and type or full deletes reset it to 0.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.keyword.KeywordParser;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import java.nio.file.Paths;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Directory;

/**
 * Lucene索引类
 */
public final class LuceneIndex {

    private final String TAG = "LuceneIndex";

    /**
     * SharedPreferences key under which the last successfully synced version is stored.
     */
    private final String VERSION_KEY = "VERSION";

    private final String indexPath;

    private Directory directory;

    private IndexWriter indexWriter;

    private TrackingIndexWriter trackingWriter;

    /**
     * Built over the writer rather than the directory, so refreshed searchers can see added and
     * deleted documents.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    private final boolean readOnly = false;

    private final boolean autoCommit = false;

    /**
     * Used by queryAll when the caller passes a limit of zero or less; there it caps the number of
     * distinct ID groups returned.
     */
    private final int defaultLimit = 1000;

    /**
     * Caps the hits fetched by querySession, and is the page size used when a caller passes zero
     * or less.
     */
    private final int sessionLimit = 10000;

    private final Context context;

    /**
     * The constructor resolves the index path with java.nio.file.Paths, which Android provides
     * only from API 26 (O).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public LuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;
        try {
            // Order matters: the writer needs the directory, and both the tracking writer and the
            // searcher manager wrap the writer. If any step throws, the error is only logged and
            // the later fields stay null.
            directory = FSDirectory.open(Paths.get(this.indexPath));
            indexWriter = new IndexWriter(directory, new IndexWriterConfig(new org.apache.lucene.analysis.standard.StandardAnalyzer()));
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // The true argument makes searchers opened by the manager apply all buffered deletes,
            // so deleted documents stop matching after the next refresh.
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            NimLog.info(TAG, "open lucene index success, path=" + this.indexPath);
        } catch (Throwable t) {
            t.printStackTrace();
            NimLog.error(TAG, "open lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * 关闭索引
     */
    public final void close() {
        try {
            // Commits first so pending adds and deletes are flushed before the writer and
            // directory are closed.
            commit();
            indexWriter.close();
            directory.close();
            searcherManager.close();
            NimLog.info(TAG, "close lucene index success");
        } catch (Throwable t) {
            t.printStackTrace();
            NimLog.error(TAG, "close lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * 提交
     */
    private void commit() {
        try {
            // Failures are logged and swallowed, so a caller's success flag can be true even when
            // the commit itself failed.
            indexWriter.commit();
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 获取searcher
     */
    private IndexSearcher acquireSearcher() {
        IndexSearcher searcher = null;
        try {
            // Picks up changes made since the last refresh. Each searcher acquired here must be
            // handed back through searcherManager.release, which every query does in its finally
            // block. Returns null if refresh or acquire throws.
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable t) {
            NimLog.error(TAG, "getSearcher error, e=" + t.getMessage(), t);
        }
        if (searcher == null) {
            NimLog.warn(TAG, "getSearcher return null");
        }
        return searcher;
    }

    private SharedPreferences getPreferences() {
        // The file name includes the upper-cased account, so each account keeps its own version;
        // mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("LUCENE_" + SdkCache.getAccount().toUpperCase() + "_65536", 0);
    }

    /**
     * 同步所有数据
     */
    public final boolean sync(long version, List<NIMIndexRecord> records) {
        // An empty batch reports success without touching the stored version.
        if (records == null || records.isEmpty()) {
            return true;
        }
        boolean success = addRecords(records);
        // The version advances only when every record was added without an exception. For example,
        // if sync(120, …) fails, getVersion still returns the previous value, such as 100, so the
        // caller can retry from there.
        if (success) {
            setVersion(version);
        } else {
            NimLog.warn(TAG, "sync to seqId " + version + " failed");
        }
        return success;
    }

    /**
     * 添加记录
     */
    private boolean addRecords(Collection<NIMIndexRecord> records) {
        boolean success = false;
        if (records == null || records.isEmpty()) {
            return true;
        }
        try {
            for (NIMIndexRecord record : records) {
                // Records that are null or have empty content are skipped silently and still count
                // toward success.
                boolean check = record != null && !TextUtils.isEmpty(record.content);
                if (check) {
                    trackingWriter.addDocument(DocumentConverter.toDocument(record));
                }
            }
            // Reached only if no addDocument threw. Documents added before a failure are not
            // rolled back; the commit in finally persists them.
            success = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "insert index error, e=" + t.getMessage(), t);
        } finally {
            commit();
        }
        return success;
    }

    /**
     * 根据dataid删除
     */
    public final boolean deleteByDataId(long dataId) {
        boolean success = false;
        try {
            // The data id is matched as its decimal string. The second clause limits the delete to
            // type 65536 documents.
            TermQuery query1 = new TermQuery(new Term(IndexFields.DATA_ID, Long.valueOf(dataId).toString()));
            TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
            queryBuilder.add(query1, BooleanClause.Occur.MUST);
            queryBuilder.add(query2, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(queryBuilder.build());
            success = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type,dataid) error, e=" + t.getMessage(), t);
        } finally {
            commit();
        }
        if (success) {
            NimLog.debug(TAG, "delete (type,dataid) success");
        }
        return success;
    }

    /**
     * 根据id删除
     */
    public final boolean deleteById(String id) {
        boolean success = false;
        try {
            TermQuery query1 = new TermQuery(new Term(IndexFields.ID, id));
            TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
            queryBuilder.add(query1, BooleanClause.Occur.MUST);
            queryBuilder.add(query2, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(queryBuilder.build());
            success = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type,id) error, e=" + t.getMessage(), t);
        } finally {
            commit();
        }
        if (success) {
            NimLog.debug(TAG, "delete (type,id) success");
        }
        return success;
    }

    /**
     * 按照类型删除
     */
    public final boolean deleteByType() {
        boolean success = false;
        try {
            // Removes every type 65536 document and resets the version to 0, so the next sync
            // starts from the beginning.
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, Long.valueOf(65536L).toString()));
            setVersion(0);
            success = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type) error, e=" + t.getMessage(), t);
        } finally {
            commit();
        }
        if (success) {
            NimLog.debug(TAG, "delete (type) success");
        }
        return success;
    }

    /**
     * 删除所有
     */
    public final boolean deleteAll() {
        boolean success = false;
        try {
            // Removes documents of every type, not only 65536, and also resets the version.
            trackingWriter.deleteAll();
            setVersion(0);
            success = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete all error, e=" + t.getMessage(), t);
        } finally {
            commit();
        }
        if (success) {
            NimLog.debug(TAG, "delete all success");
        }
        return success;
    }

    /**
     * 全文搜索
     */
    public final synchronized List<NIMIndexRecord> queryAll(String keyword, int limit) {
        // The limit counts groups (distinct ID values), not individual hits.
        limit = (limit <= 0) ? defaultLimit : limit;
        // 查询条件构造
        BooleanQuery query;
        Sort sort = createSort();
        // Groups hits by ID and keeps only the newest document of each group, since group and
        // in-group sort are both by time descending. For example, three hits in session A and one
        // in B give two records: A's latest, carrying a count of 3, and B's only hit, carrying 1.
        GroupingSearch groupingSearch = new GroupingSearch(IndexFields.ID);
        groupingSearch.setGroupSort(sort);
        groupingSearch.setSortWithinGroup(sort);
        groupingSearch.setGroupDocsLimit(1);
        groupingSearch.setFillSortFields(true);
        // Caches the first pass up to 16 MB so the second grouping pass need not re-run the query;
        // the true flag also caches scores.
        groupingSearch.setCachingInMB(16.0d, true);
        groupingSearch.setIncludeScores(false);
        groupingSearch.setIncludeMaxScore(false);
        List<NIMIndexRecord> result = new ArrayList<>();
        // searcher
        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "queryAll keyword=" + keyword);
            // A null sessionId leaves out the ID filter, so all sessions are searched.
            query = buildQuery(keyword, null);
            for (GroupDocs group : groupingSearch.search(searcher, query, 0, limit).groups) {
                for (ScoreDoc doc : group.scoreDocs) {
                    NIMIndexRecord record = DocumentConverter.toRecord(searcher.doc(doc.doc), group.totalHits);
                    result.add(record);
                }
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLog.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            NimLog.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 全文搜索
     */
    public final synchronized List<NIMIndexRecord> querySession(String keyword, String sessionId) {
        // 查询条件构造
        BooleanQuery query;
        Sort sort = createSort();
        // searcher
        IndexSearcher searcher = acquireSearcher();
        List<NIMIndexRecord> result = null;
        if (searcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "querySession keyword=" + keyword);
            query = buildQuery(keyword, sessionId);
            // Fetches up to sessionLimit hits, newest first, and computes no scores. Any hits past
            // 10000 are dropped.
            TopDocs topDocs = searcher.search(query, sessionLimit, sort, false, false); // 需要取出所有
            result = new ArrayList<>(topDocs.totalHits);
            for (ScoreDoc doc : topDocs.scoreDocs) {
                // Each record keeps its ScoreDoc, which querySessionNextPage later uses as a
                // cursor.
                NIMIndexRecord record = DocumentConverter.toRecord(searcher.doc(doc.doc), doc);
                result.add(record);
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLog.error(TAG, "querySession parse error", e);
        } catch (IOException e) {
            NimLog.error(TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 分页查询
     */
    public final synchronized List<NIMIndexRecord> querySessionPage(String keyword, String sessionId, int pageIndex, int pageSize) {
        // Pages are 1-based; zero or negative indexes fall back to the first page.
        pageIndex = (pageIndex <= 0) ? 1 : pageIndex;
        pageSize = (pageSize <= 0) ? sessionLimit : pageSize;
        // 查询条件构造
        BooleanQuery query;
        Sort sort = createSort();
        // searcher
        IndexSearcher searcher = acquireSearcher();
        List<NIMIndexRecord> result = null;
        if (searcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);
            query = buildQuery(keyword, sessionId);
            ScoreDoc after = null;
            if (pageIndex != 1) {
                // Finds the page start by fetching all earlier hits and taking the last one as the
                // cursor. For example, pageIndex 3 with pageSize 20 fetches 40 hits, takes the
                // 40th as the cursor, and then returns hits 41 to 60.
                int count = (pageIndex - 1) * pageSize;
                TopDocs topDocs = searcher.search(query, count, sort, false, false);
                // With fewer hits than count, for example 25, the cursor becomes the 25th hit, so
                // the page comes back empty. The count > 0 check avoids reading index -1 when
                // nothing matched.
                if (count > topDocs.totalHits) {
                    count = topDocs.totalHits;
                }
                if (count > 0) {
                    after = topDocs.scoreDocs[count - 1];
                }
            }
            // A null cursor, as on page 1, makes searchAfter start from the first hit.
            TopDocs topDocs2 = searcher.searchAfter(after, query, pageSize, sort, false, false);
            result = toRecords(topDocs2, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLog.error(TAG, "querySessionPage parse error", e);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 深度分页查询
     */
    public final synchronized List<NIMIndexRecord> querySessionNextPage(String keyword, String sessionId, NIMIndexRecord lastRecord, int pageSize) {
        pageSize = (pageSize <= 0) ? sessionLimit : pageSize;
        Sort sort = createSort();
        ScoreDoc after = null;
        // The cursor is the ScoreDoc stored in a record from an earlier query. It only lines up
        // correctly if that query used the same keyword, session and sort. A null record or doc
        // starts from the first hit.
        if (lastRecord != null && lastRecord.doc != null) {
            after = (ScoreDoc) lastRecord.doc;
        }
        // searcher
        IndexSearcher searcher = acquireSearcher();
        List<NIMIndexRecord> result = null;
        if (searcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "querySessionNextPage keyword=" + keyword);
            BooleanQuery query = buildQuery(keyword, sessionId);
            // Continues directly after the cursor instead of re-fetching earlier pages, unlike
            // querySessionPage.
            TopDocs topDocs = searcher.searchAfter(after, query, pageSize, sort, false, false);
            result = toRecords(topDocs, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 查询总命中数
     */
    public final synchronized int querySessionMatchCount(String keyword, String sessionId) {
        BooleanQuery query;
        // searcher
        IndexSearcher searcher = acquireSearcher();
        int count = 0;
        if (searcher == null) {
            return count;
        }
        try {
            query = buildQuery(keyword, sessionId);
            // Asks for Integer.MAX_VALUE hits only to read totalHits; the returned documents are
            // not used.
            TopDocs topDocs = searcher.search(query, Integer.MAX_VALUE);
            count = topDocs.totalHits;
            Log.i("LuceneIndex", "total match count=" + topDocs.totalHits);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionMatchCount parse error", e);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionMatchCount error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return count;
    }

    /**
     * 总命中页数
     */
    public final synchronized int querySessionPageCount(String keyword, String sessionId, int pageSize) {
        // A non-positive page size becomes Integer.MAX_VALUE, so any non-zero match count yields
        // one page and zero matches yield none.
        pageSize = (pageSize <= 0) ? Integer.MAX_VALUE : pageSize;
        int count = querySessionMatchCount(keyword, sessionId);
        // Ceiling division: for example, 45 matches with page size 20 gives 45 / 20 = 2 with
        // remainder 5, so 3 pages. The nested synchronized call is fine because the lock is
        // reentrant.
        if (count % pageSize == 0) {
            return count / pageSize;
        }
        return count / pageSize + 1;
    }

    private static BooleanQuery buildQuery(String keyword, String sessionId) throws org.apache.lucene.queryparser.classic.ParseException {
        keyword = keyword.trim();
        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        // FILTER clauses restrict the matches without affecting scores. The session id is matched
        // exactly against the ID field.
        if (sessionId != null) {
            queryBuilder.add(
                    new TermQuery(
                            new Term(IndexFields.ID, sessionId)
                    ),
                    BooleanClause.Occur.FILTER
            );
        }
        queryBuilder.add(
                new TermQuery(
                        new Term(IndexFields.TYPE, Long.valueOf(65536L).toString())
                ),
                BooleanClause.Occur.FILTER // filter:不参与评分
        );
        // The parser splits the keyword into (text, isPhrase) pairs. Every pair becomes a MUST
        // clause, so all of them must match.
        List<Pair<String, Boolean>> items = KeywordParser.Holder.INSTANCE.parse(keyword);
        for (Pair<String, Boolean> item : items) {
            Boolean isPhrase = item.second;
            if (isPhrase) {
                String phrase = item.first;
                PhraseQuery.Builder termBuilder = new PhraseQuery.Builder();
                termBuilder.setSlop(0);
                // Each character becomes its own term at consecutive positions, with slop 0, so
                // the characters must appear adjacent and in order. For example, "你好" needs "你"
                // immediately followed by "好". This matches only if the content field was indexed
                // with one token per character.
                for (int i = 0; i < phrase.length(); i++) {
                    String ch = phrase.charAt(i) + "";
                    termBuilder.add(new Term(IndexFields.CONTENT, ch));
                }
                queryBuilder.add(
                        termBuilder.build(),
                        // BooleanClause.Occur.MUST:并且(精确匹配)
                        BooleanClause.Occur.MUST
                );
            } else {
                // Non-phrase items match any content term that starts with the given text. For
                // example, "hel" matches "hello".
                queryBuilder.add(
                        new PrefixQuery(
                                new Term(IndexFields.CONTENT, item.first)
                        ),
                        BooleanClause.Occur.MUST
                );
            }
        }
        return queryBuilder.build();
    }

    /**
     * 结果形式
     */
    private static Sort createSort() {
        // Sorts by the TIME field as a long, with reverse set to true, so newest comes first. The
        // searchAfter cursors rely on every query using this same sort.
        Sort sort = new Sort(
                new SortField(IndexFields.TIME, SortField.Type.LONG, true)
        );
        return sort;
    }

    /**
     * doc -> Record
     */
    private static List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher searcher) throws IOException {
        // A null TopDocs gives null rather than an empty list. Otherwise each record keeps its
        // ScoreDoc so it can serve as a next-page cursor.
        if (topDocs == null) {
            return null;
        }
        List<NIMIndexRecord> result = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc doc : topDocs.scoreDocs) {
            NIMIndexRecord record = DocumentConverter.toRecord(searcher.doc(doc.doc), doc);
            result.add(record);
        }

        return result;
    }

    public final long getVersion() {
        // Returns 0 if no sync has succeeded yet for this account, or after deleteByType or
        // deleteAll.
        return getPreferences().getLong(VERSION_KEY, 0l);
    }

    private void setVersion(long version) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(VERSION_KEY, version);
        // apply writes asynchronously, so the new value is visible in memory at once but may not
        // yet be on disk.
        editor.apply();
    }
}
