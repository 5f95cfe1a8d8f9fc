package com.zaldarel.foreigners.data.source.local;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The word details fetched in this run, by word id.
 */
public class WordTableCache {
    private static final Map<String, WordTable> words = new HashMap<>();

    public static synchronized WordTable get(String wordId) {
        return words.get(wordId);
    }

    public static synchronized void put(WordTable word) {
        words.put(word.word_id, word);
    }
}
