package com.zaldarel.foreigners.data.source.local;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.zaldarel.foreigners.data.bean.table.BookStudyRecord;
import com.zaldarel.foreigners.data.bean.table.BookStudyRecord_Table;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.List;

/**
 * The study state of each word of the current book. word_state takes the values of
 * WordTable.learn_type: 1 not learnt yet, 2 still unsure, 0 learnt and waiting for its test, -1
 * tested, 3 and 4 under review, 10 mastered.
 */
public class BookStudyRecordDb {

    public static long getRecordCount() {
        return q.b().a(BookStudyRecord.class).h();
    }

    /** Words to learn, the unsure ones first. */
    public static List<BookStudyRecord> getLearnRecords(int limit) {
        return q.a().a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(1))
                .b(BookStudyRecord_Table.word_state.a(2))
                .a(BookStudyRecord_Table.word_state, false)
                .a(limit)
                .d();
    }

    /** Words learnt and waiting for their test. */
    public static List<BookStudyRecord> getTestRecords(int limit) {
        return q.a().a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(0))
                .a(limit)
                .d();
    }

    public static List<BookStudyRecord> getReviewRecords() {
        return q.a().a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(3))
                .b(BookStudyRecord_Table.word_state.a(4))
                .a(BookStudyRecord_Table.word_state, false)
                .d();
    }

    /** page counts from 0. */
    public static List<BookStudyRecord> getNotCompleteRecordsByPage(int page, int size) {
        return q.a().a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.b(10))
                .a(size)
                .b(page * size)
                .d();
    }

    public static List<BookStudyRecord> getMasterRecordsByPage(int page, int size) {
        return q.a().a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(10))
                .a(size)
                .b(page * size)
                .d();
    }

    public static void clearAll() {
        q.b(BookStudyRecord.class).k();
    }

    /** Every word not mastered starts again as not learnt. */
    public static void clearStudyRecords() {
        q.a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(1))
                .a(BookStudyRecord_Table.word_state.b(10))
                .k();
    }

    /** The words under review count as tested again. */
    public static void clearReviewRecords() {
        q.a(BookStudyRecord.class)
                .a(BookStudyRecord_Table.word_state.a(-1))
                .a(BookStudyRecord_Table.word_state.a(3))
                .b(BookStudyRecord_Table.word_state.a(4))
                .k();
    }

    /** The tested words of the list go under review with their review flag and right count. */
    public static void updateStateReview(final List<WordTable> words) {
        FlowManager.c(AppDatabase.class).b(new d() {
            @Override
            public void a(i wrapper) {
                for (WordTable word : words) {
                    q.a(BookStudyRecord.class)
                            .a(BookStudyRecord_Table.word_state.a(3),
                                    BookStudyRecord_Table.review_flag.a(word.review_flag),
                                    BookStudyRecord_Table.rightNum.a(word.rightNum))
                            .a(BookStudyRecord_Table.word_id.a(word.word_id))
                            .a(BookStudyRecord_Table.word_state.a(-1))
                            .k();
                }
            }
        });
    }
}
