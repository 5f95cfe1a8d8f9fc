package com.zaldarel.foreigners.data.source.local;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable_Table;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The days of the Ebbinghaus plan, one row a day (study_time is yyyy-MM-dd), in the order they
 * were made.
 */
public class EbbinghausRecordSource {

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static void clear() {
        q.b(EbbinghausRecordTable.class).k();
    }

    public static long count() {
        return q.b().a(EbbinghausRecordTable.class).h();
    }

    /** The days on which review groups were completed. */
    public static long countReviewed() {
        return q.b().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.complete_group_num.d())
                .a(EbbinghausRecordTable_Table.complete_group_num.b(""))
                .h();
    }

    /** Today's row, with the next learning group and no review group yet. */
    public static EbbinghausRecordTable createToday() {
        EbbinghausRecordTable last = queryLastRecord();
        EbbinghausRecordTable record = new EbbinghausRecordTable();
        record.study_time = today();
        record.learn_group_num = last == null ? 1 : last.learn_group_num + 1;
        record.current_review_group_num = -1;
        record.insert();
        return record;
    }

    public static EbbinghausRecordTable queryToday() {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.study_time.a(today()))
                .e();
    }

    public static EbbinghausRecordTable queryLastRecord() {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.id, false)
                .e();
    }

    /** The latest days, newest first. */
    public static List<EbbinghausRecordTable> queryRecent(int limit) {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.id, false)
                .a(limit)
                .d();
    }

    /** The first day that has a review group. */
    public static EbbinghausRecordTable queryReviewStartRecord() {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.current_review_group_num.greaterThanOrEq(0))
                .a(EbbinghausRecordTable_Table.id, true)
                .e();
    }

    /** The days from that date on, oldest first. */
    public static List<EbbinghausRecordTable> queryFrom(String studyTime) {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.study_time.greaterThanOrEq(studyTime))
                .a(EbbinghausRecordTable_Table.id, true)
                .d();
    }

    /** The days before that date, newest first. */
    public static List<EbbinghausRecordTable> queryBefore(String studyTime, int limit) {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.study_time.lessThan(studyTime))
                .a(EbbinghausRecordTable_Table.id, false)
                .a(limit)
                .d();
    }

    public static EbbinghausRecordTable getByGroupNum(int groupNum) {
        return q.a().a(EbbinghausRecordTable.class)
                .a(EbbinghausRecordTable_Table.learn_group_num.a(groupNum))
                .e();
    }

    public static void update(EbbinghausRecordTable record) {
        record.update();
    }
}
