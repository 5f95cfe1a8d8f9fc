/*
 * Splits each course's words into consecutive groups of up to 100 and keeps one WordCacheTable row
 * per group, reading the stored groups by course_id and creating and storing a fresh set when none
 * exist. getWordCaches is the entry point: it returns the stored rows when there are any, or else
 * hands the course to createWordCaches. A group's first field is the 1-based position of its first
 * word, and total is the number of words in it.
 */
package com.zaldarel.foreigners.data.source.database;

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

/**
 * 单词缓存本地数据库操作类
 */
public class WordCacheHelper {

    /**
     * 根据课程id查询单词缓存列表
     */
    public static List<WordCacheTable> getWordCaches(CourseTable course) {
        // A null course gives null rather than an empty list, so callers must check for it.
        if (course == null) {
            return null;
        }
        List<WordCacheTable> caches = q.a()
                .a(WordCacheTable.class)
                .a(WordCacheTable_Table.course_id.a(course.course_id))
                .a(WordCacheTable_Table.id, true)
                .d();

        //最后一组的total为0时补为100并保存
        if (caches != null && caches.size() > 0) {
            // Only the last group is checked; earlier groups are returned exactly as read.
            WordCacheTable lastCacheTable = caches.get(caches.size() - 1);
            if (lastCacheTable.total == 0) {
                // The patch is made on the object in the returned list, so the caller sees 100 at
                // once, whenever the write in saveWordCache completes.
                lastCacheTable.total = 100;
                saveWordCache(lastCacheTable);
            }
            return caches;
        }
        /*
        根据单词自动创建单词缓存列表 总个数/100
         */
        return createWordCaches(course);
    }

    /**
     * 创建单词缓存列表
     */
    private static List<WordCacheTable> createWordCaches(CourseTable course) {
        final List<WordCacheTable> caches = new ArrayList<>();
        // Ceiling of total_words / 100: 250 words give 2 + 1 = 3 groups, 200 give 2 + 0 = 2, and 0
        // gives 0, so the list comes back empty and nothing is stored.
        int count = course.total_words / 100 + (course.total_words % 100 == 0 ? 0 : 1);
        for (int i = 1; i <= count; i++) {
            WordCacheTable temp = new WordCacheTable();
            temp.course_id = course.course_id;
            // Groups start at positions 1, 101, 201 and so on.
            temp.first = (i - 1)* 100 + 1;
            temp.progress = 0;
            if (i < count) {
                temp.total = 100;
            } else {
                // The last group takes the remainder (250 words give 50), but a remainder of 0
                // becomes 100 so that an exact multiple such as 200 never ends with an empty
                // group.
                temp.total = course.total_words % 100 == 0 ? 100 : course.total_words % 100;
            }
            caches.add(temp);
        }

        //批量插入
        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i wrapper) {
                        // The objects saved here are the same ones returned, so the caller gets
                        // the rows that were written.
                        for (WordCacheTable temp : caches) {
                            temp.save();
                        }
                    }
                })
                .a()
                .b();
        return caches;
    }

    /**
     * 保存单词缓存
     */
    public static void saveWordCache(WordCacheTable wordCacheTable) {
        wordCacheTable.async().c();
    }
}
