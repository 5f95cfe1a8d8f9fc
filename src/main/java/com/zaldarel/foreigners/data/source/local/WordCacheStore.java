/*
 * Splits a course's words into groups of up to 100, each stored as a WordCacheTable row keyed by
 * course_id that records the first word's 1-based position, the group size and the progress.
 * getWordCaches returns the stored groups ordered by id, creating and saving them on first use.
 * WordStore.getWordsForCache later turns a group's first and total back into an offset and a row
 * count.
 */
package com.zaldarel.foreigners.data.source.local;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable_Table;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class WordCacheStore {
    public static List<WordCacheTable> getWordCaches(CourseTable courseTable) {
        // A null course gives null, not an empty list.
        if (courseTable == null)
            return null;
        List<WordCacheTable> wordCacheTables = q.a()
                .a(WordCacheTable.class)
                .a(WordCacheTable_Table.course_id.a(courseTable.course_id))
                .a(WordCacheTable_Table.id, true)
                .d();
        // Only the last group is checked. A stored total of 0 there is repaired to 100 and written
        // back asynchronously, and the list returned already carries the repaired value.
        if (wordCacheTables != null && wordCacheTables.size() > 0) {
            WordCacheTable wordCacheTable = wordCacheTables.get(wordCacheTables.size() - 1);
            if (wordCacheTable.total == 0) {
                wordCacheTable.total = 100;
                updateWordCache(wordCacheTable);
            }
            return wordCacheTables;
        }
        // No stored groups, whether the result is null or empty, means the groups are built and
        // saved now.
        return createWordCaches(courseTable);
    }

    private static List<WordCacheTable> createWordCaches(CourseTable courseTable) {


        final List<WordCacheTable> wordCacheTables = new ArrayList<>();

        // Ceiling division by 100: 250 words give 2 + 1 = 3 groups, 300 give exactly 3, and 0 give
        // none, so an empty list is saved and returned.
        int size = courseTable.total_words / 100 + (courseTable.total_words % 100 == 0 ? 0 : 1);

        for (int i = 1; i <= size; i++) {
            WordCacheTable wordCacheTable = new WordCacheTable();
            wordCacheTable.course_id = courseTable.course_id;
            // first is 1-based, so group 1 starts at 1 and group 3 starts at 201.
            wordCacheTable.first = (i - 1) * 100 + 1;
            wordCacheTable.progress = 0;
            // Every group but the last holds 100. The last holds the remainder, or 100 when the
            // count divides evenly; for example, 250 words end with a group of 50 starting at 201.
            if (i < size) {
                wordCacheTable.total = 100;
            } else {
                wordCacheTable.total = courseTable.total_words % 100 == 0 ? 100 : courseTable.total_words % 100;
            }
            wordCacheTables.add(wordCacheTable);
        }

        // All new rows are saved inside one callback on AppDatabase, and the same in-memory list
        // is returned with progress 0.
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
                for (WordCacheTable v : wordCacheTables) {
                    v.save();
                }
            }
        })
                .a()
                .b();

        return wordCacheTables;
    }

    /**
     * The result of the async call is dropped, so callers cannot tell whether the write succeeded.
     */
    public static void updateWordCache(WordCacheTable wordCacheTable) {
        wordCacheTable.async().c();
    }
}
