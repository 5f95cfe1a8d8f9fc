/*
 * Reads and writes the vocabulary list, made of VocabTable rows keyed by word_id. Single rows go
 * through async save and delete calls, while whole lists go through batch work run on AppDatabase.
 * Pages are sorted by add_time, and deleteVocabsForWords removes the entries for a list of
 * WordTable words in one callback.
 */
package com.zaldarel.foreigners.data.source.local;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.a.c;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable_Table;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.List;

public class VocabStore {
    /**
     * Returns true when the query on this word_id yields a row, and false when it yields null.
     */
    public static boolean hasWord(String word_id) {
        VocabTable vocabTable = q.a().a(VocabTable.class)
                .a(VocabTable_Table.word_id.a(word_id))
                .e();
        return vocabTable != null;
    }

    public static long countVocab() {
        return q.b().a(VocabTable.class)
                .a(VocabTable_Table.word_id.d())
                .h();
    }

    /**
     * The result of the async save is discarded, so callers get no success signal.
     */
    public static void saveVocab(VocabTable vocabTable) {
        vocabTable.async().save();
    }

    /**
     * A null argument is ignored silently.
     */
    public static void deleteVocab(VocabTable vocabTable) {
        if (vocabTable != null)
            vocabTable.async().b();
    }

    /**
     * The whole list goes into one batch object built for VocabTable and run on AppDatabase,
     * instead of one save call per row.
     */
    public static void saveVocabs(final List<VocabTable> vocabs) {
        FlowManager.c(AppDatabase.class).b(
                c.a(FlowManager.h(VocabTable.class))
                        .a(vocabs).a());
    }

    /**
     * A null list returns at once. Otherwise one query per word runs inside a single callback on
     * AppDatabase, so removing n words issues n queries keyed by word_id.
     */
    public static void deleteVocabsForWords(final List<WordTable> words) {
        if (words == null)
            return;
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
                for (WordTable word : words) {
                    q.b(VocabTable.class)
                            .a(VocabTable_Table.word_id.a(word.word_id))
                            .k();
                }
            }
        })
                .a()
                .b();
    }

    /**
     * The values passed come from page * limit, with page counted from zero; for example, page 2
     * with limit 20 passes 40. The negated desc flag is passed as the ascending flag together with add_time.
     */
    public static List<VocabTable> getVocabPage(int page, int limit, boolean desc) {
        return q.a().a(VocabTable.class)
                .a(VocabTable_Table.word_id.d())
                .a(VocabTable_Table.add_time, !desc)
                .a(limit)
                .b(page * limit)
                .d();
    }

    /**
     * Clears the whole VocabTable in one statement, with no per-row step and no async wrapper.
     */
    public static void clearVocab() {
        q.b(VocabTable.class).f().b();
    }
}
