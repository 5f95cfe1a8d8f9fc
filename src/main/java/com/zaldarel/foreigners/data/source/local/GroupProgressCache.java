package com.zaldarel.foreigners.data.source.local;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;

/**
 * The word groups of the book and their progress (WordCacheTable).
 */
public class GroupProgressCache {

    public static void clear() {
        q.b(WordCacheTable.class).k();
    }
}
