/*
 * Keeps a word list and a long timestamp in static, process-wide fields.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.List;

public class WordListCache {
    public static List<WordTable> cachedWordTables;
    public static long timestamp;
}
