/*
 * Keeps the words the learner got wrong as ErrorWordTable rows keyed by word_id, with counting,
 * saving, removal for a list of WordTable entries, and paging ordered by add_time.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable_Table;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.List;

public class ErrorWordDao {

    /**
     * Uses the same single word_id condition as loadErrorWordPage, so the count matches the rows
     * paging can return.
     */
    public static long countErrorWords() {
        return q.b().a(ErrorWordTable.class)
                .a(new p[]{ErrorWordTable_Table.word_id.d()})
                .h();
    }

    public static void saveErrorWord(ErrorWordTable errorWordTable) {
        errorWordTable.async().save();
    }

    /**
     * A null list is ignored. Each word gets its own query on word_id, and all of them run inside
     * one callback handed to the AppDatabase object from FlowManager.
     */
    public static void removeErrorWords(final List<WordTable> words) {
        if (words == null) {
            return;
        }
        FlowManager.c(AppDatabase.class).a(new com.raizlabs.android.dbflow.structure.b.a.d() {
            @Override
            public void a(com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
                for (WordTable word : words) {
                    q.b(ErrorWordTable.class).a(new p[]{ErrorWordTable_Table.word_id.a(word.word_id)}).k();
                }
            }
        }).a().b();
    }

    /**
     * pageIndex * pageSize is passed next to pageSize; for example, page 2 of size 20 gives 40.
     * The add_time ordering flag is fixed to false here, while VocabDao.loadVocabPage lets the
     * caller choose it.
     */
    public static List<ErrorWordTable> loadErrorWordPage(int pageIndex, int pageSize) {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(ErrorWordTable.class)
                .a(new p[]{ErrorWordTable_Table.word_id.d()})
                .a(ErrorWordTable_Table.add_time, false)
                .a(pageSize)
                .b(pageIndex * pageSize)
                .d();
    }

    public static void deleteAllErrorWords() {
        q.b(ErrorWordTable.class).f().b();
    }
}
