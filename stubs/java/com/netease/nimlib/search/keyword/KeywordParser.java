/*
 * Plain stand-in for NetEase NIM's internal com.netease.nimlib.search.keyword.KeywordParser (the IM SDK is not served; only the first
 * commit's com/netease/nimlib/lucene/index/LuceneIndex.java, the SDK's message search index, uses it): splits a search keyword at white space; a part with letters outside ASCII (Chinese) is searched as a phrase of single characters, any other as a lower-case word prefix.
 */
package com.netease.nimlib.search.keyword;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KeywordParser {
    public static class Holder {
        public static final KeywordParser INSTANCE = new KeywordParser();
    }

    public List<Pair<String, Boolean>> parse(String keyword) {
        List<Pair<String, Boolean>> items = new ArrayList<>();
        for (String part : keyword.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                boolean phrase = !part.matches("\\p{ASCII}+");
                items.add(new Pair<>(phrase ? part : part.toLowerCase(Locale.ROOT), phrase));
            }
        }
        return items;
    }
}
