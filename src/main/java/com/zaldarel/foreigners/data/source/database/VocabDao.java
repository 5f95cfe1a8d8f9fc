/*
 * Keeps the learner's vocabulary as VocabTable rows keyed by word_id. It covers a presence check,
 * counting, single and list saves, removal for a list of WordTable entries, and paging by
 * add_time. countVocab and loadVocabPage share the same word_id condition, so a page count worked
 * out from countVocab matches what paging returns.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable_Table;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.List;

public class VocabDao {

    /**
     * Builds a query on word_id and reports whether any row came back.
     */
    public static boolean hasVocab(String word_id) {
        VocabTable vocab = q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(VocabTable.class)
                .a(new p[]{VocabTable_Table.word_id.a(word_id)}).e();
        return vocab != null;
    }

    public static long countVocab() {
        return q.b().a(VocabTable.class)
                .a(new p[]{VocabTable_Table.word_id.d()})
                .h();
    }

    public static void saveVocab(VocabTable vocabTable) {
        vocabTable.async().save();
    }

    public static void deleteVocab(VocabTable vocabTable) {
        vocabTable.async().b();
    }

    /**
     * Passes the whole list together in one call on AppDatabase, rather than saving each item
     * through saveVocab.
     */
    public static void saveVocabList(List<VocabTable> vocabTableList) {
        FlowManager.c(AppDatabase.class).b(com.raizlabs.android.dbflow.structure.b.a.c.a(FlowManager.h(VocabTable.class)).a(vocabTableList).a());
    }

    /**
     * Null is ignored. Each word gets its own query on word_id, all run from one callback given to
     * AppDatabase, as in ErrorWordDao.removeErrorWords.
     */
    public static void removeVocabByWords(final List<WordTable> words) {
        if (words == null) {
            return;
        }
        FlowManager.c(AppDatabase.class).a(new com.raizlabs.android.dbflow.structure.b.a.d() {
            @Override
            public void a(com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
                for (WordTable word : words) {
                    q.b(VocabTable.class)
                            .a(new p[]{VocabTable_Table.word_id.a(word.word_id)})
                            .k();
                }
            }
        }).a().b();
    }

    /**
     * asc is passed as the add_time ordering flag, so the caller picks the direction. pageIndex *
     * pageSize sits next to pageSize; pageIndex 3 with pageSize 10 gives 30.
     */
    public static List<VocabTable> loadVocabPage(int pageIndex, int pageSize, boolean asc) {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(VocabTable.class)
                .a(new p[]{VocabTable_Table.word_id.d()})
                .a(VocabTable_Table.add_time, asc)
                .a(pageSize)
                .b(pageIndex * pageSize)
                .d();
    }

    public static void deleteAllVocab() {
        q.b(VocabTable.class).f().b();
    }
}
