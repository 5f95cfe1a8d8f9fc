/*
 * Manages per-day LearnRecordTable rows keyed by test_date. Two placeholder dates sit beside the
 * real ones: "date_temp" for the day in progress and "retry_date_temp" for a retry pass.
 * getOrCreateTodayRecord and getOrCreateRetryRecord hand out the placeholder rows. completeRecords
 * turns the answered word lists into comma-separated id strings and counts. The load and count
 * methods add conditions on both placeholder dates when reading completed records.
 * countUniqueAnswerIds then joins those id strings across records to count distinct word ids.
 */
package com.zaldarel.foreigners.data.source.database;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable_Table;
import com.zaldarel.foreigners.data.db.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LearnRecordDao {

    public static void deleteAllLearnRecords() {
        q.b(LearnRecordTable.class).f().b();
    }

    /**
     * Targets only the row whose test_date is the retry placeholder made by
     * getOrCreateRetryRecord.
     */
    public static void clearRetryTempDate() {
        q.b(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.test_date.a("retry_date_temp")})
                .k();
    }

    /**
     * Targets only the in-progress placeholder row made by getOrCreateTodayRecord; rows with real
     * dates are not matched.
     */
    public static void clearDateTemp() {
        q.b(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.test_date.a("date_temp")})
                .k();
    }

    public static boolean updateLearnRecord(LearnRecordTable learnRecord) {
        return learnRecord.async().c();
    }

    /**
     * Null is ignored. Only study_time is pushed, and the row is chosen by the record's test_date,
     * so the record must already carry its date.
     */
    public static void updateStudyTime(LearnRecordTable learnRecordTable) {
        if (learnRecordTable == null) {
            return;
        }
        q.a(LearnRecordTable.class).a(
                LearnRecordTable_Table.study_time.a(learnRecordTable.study_time)
        ).a(new p[]{LearnRecordTable_Table.test_date.a(learnRecordTable.test_date)}).k();
    }

    /**
     * Pushes exercise_type and is_complete_goal for the row matching test_date; is_complete_goal
     * set to true is what the completed-record queries below filter on.
     */
    public static void updateGoalFlags(LearnRecordTable learnRecordTable) {
        if (learnRecordTable == null) {
            return;
        }
        q.a(LearnRecordTable.class).a(
                LearnRecordTable_Table.exercise_type.a(learnRecordTable.exercise_type),
                LearnRecordTable_Table.is_complete_goal.a(learnRecordTable.is_complete_goal)
        ).a(new p[]{LearnRecordTable_Table.test_date.a(learnRecordTable.test_date)}).k();
    }

    public static LearnRecordTable findLearnRecordByDate(String date) {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.test_date.a(date)}).e();
    }

    /**
     * Looks up the "date_temp" row. When it is missing, creates one with all four id strings set
     * to "" and saves it, so callers never get null id strings from a new row. An existing row is
     * returned as stored.
     */
    public static LearnRecordTable getOrCreateTodayRecord() {
        LearnRecordTable todayLearnRecord = q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.test_date.a("date_temp")}).e();
        if (todayLearnRecord == null) {
            todayLearnRecord = new LearnRecordTable();
            todayLearnRecord.test_date = "date_temp";
            todayLearnRecord.error_ids = "";
            todayLearnRecord.right_ids = "";
            todayLearnRecord.strengthen_error_ids = "";
            todayLearnRecord.strengthen_right_ids = "";
            saveLearnRecord(todayLearnRecord);
        }
        return todayLearnRecord;
    }

    public static boolean saveLearnRecord(LearnRecordTable learnRecordTable) {
        return learnRecordTable.async().save();
    }

    /**
     * Builds and saves a new record for test_date on every call, with no lookup of an existing row
     * for that date, unlike getOrCreateTodayRecord.
     */
    public static LearnRecordTable createLearnRecord(String test_date) {
        LearnRecordTable learnRecordTable = new LearnRecordTable();
        learnRecordTable.test_date = test_date;
        learnRecordTable.error_ids = "";
        learnRecordTable.right_ids = "";
        learnRecordTable.strengthen_error_ids = "";
        learnRecordTable.strengthen_right_ids = "";
        saveLearnRecord(learnRecordTable);
        return learnRecordTable;
    }

    /**
     * Unlike getOrCreateTodayRecord, the counters and id strings are cleared on every call, even
     * for an existing row.
     */
    public static LearnRecordTable getOrCreateRetryRecord() {
        LearnRecordTable retryRecord = q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.test_date.a("retry_date_temp")}).e();
        if (retryRecord == null) {
            retryRecord = new LearnRecordTable();
            retryRecord.test_date = "retry_date_temp";
            saveLearnRecord(retryRecord);
        }

        // These resets touch only the returned object. Nothing here saves them, so the stored row
        // keeps its old values until the caller saves or updates it.
        retryRecord.error_ids = "";
        retryRecord.right_ids = "";
        retryRecord.right_num = 0;
        retryRecord.error_num = 0;
        retryRecord.strengthen_error_ids = "";
        retryRecord.strengthen_right_ids = "";
        retryRecord.strengthen_right_num = 0;
        retryRecord.strengthen_error_num = 0;
        retryRecord.study_time = 0;
        return retryRecord;
    }

    /**
     * Matches records whose is_complete_goal is true, with conditions on both placeholder dates,
     * ordered by test_date with the flag false.
     */
    public static List<LearnRecordTable> loadCompletedRecords() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.is_complete_goal.a(true)})
                .a(LearnRecordTable_Table.test_date.b("date_temp"))
                .a(LearnRecordTable_Table.test_date.b("retry_date_temp"))
                .a(LearnRecordTable_Table.test_date, false)
                .d();
    }

    /**
     * Uses the same filters as loadCompletedRecords plus a nested condition group comparing
     * right_num and error_num with 0, and applies no ordering. countUniqueAnswerIds uses it for
     * flag 0.
     */
    public static List<LearnRecordTable> loadCompletedRecordsWithErrors() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.is_complete_goal.a(true)})
                .a(LearnRecordTable_Table.test_date.b("date_temp"))
                .a(LearnRecordTable_Table.test_date.b("retry_date_temp"))
                .a(n.i()
                        .b(LearnRecordTable_Table.right_num.c(0))
                        .a(LearnRecordTable_Table.error_num.c(0))
                )
                .d();
    }

    /**
     * Same as loadCompletedRecordsWithErrors, but the condition group uses strengthen_right_num
     * and strengthen_error_num; countUniqueAnswerIds uses it for flag 1.
     */
    public static List<LearnRecordTable> loadCompletedRecordsWithStrengthen() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.is_complete_goal.a(true)})
                .a(LearnRecordTable_Table.test_date.b("date_temp"))
                .a(LearnRecordTable_Table.test_date.b("retry_date_temp"))
                .a(n.i()
                        .b(LearnRecordTable_Table.strengthen_right_num.c(0))
                        .a(LearnRecordTable_Table.strengthen_error_num.c(0))
                )
                .d();
    }

    /**
     * Counts with the same three conditions as loadCompletedRecords, so the count agrees with the
     * size of that list.
     */
    public static long countCompletedRecords() {
        return q.b().a(LearnRecordTable.class)
                .a(new p[]{LearnRecordTable_Table.is_complete_goal.a(true)})
                .a(LearnRecordTable_Table.test_date.b("date_temp"))
                .a(LearnRecordTable_Table.test_date.b("retry_date_temp"))
                .h();
    }

    /* Marks the records as completed, deduplicates their answer ids and saves them */
    public static void completeRecords(List<LearnRecordTable> records) {
        // Null or empty input does nothing. The id strings are cleared before each normalize call,
        // so a record whose list is null ends with "" instead of an old value. The lists
        // themselves are edited in place. All records are then passed together as one list in a
        // single call on AppDatabase.
        if (records != null && records.size() > 0) {
            for (LearnRecordTable record : records) {
                record.is_complete_goal = true;
                record.right_ids = "";
                record.error_ids = "";
                normalizeAnswerIds(record);
                record.strengthen_right_ids = "";
                record.strengthen_error_ids = "";
                normalizeStrengthenAnswerIds(record);
            }
            FlowManager.c(AppDatabase.class).b(com.raizlabs.android.dbflow.structure.b.a.c.a(FlowManager.h(LearnRecordTable.class)).a(records).a());
        }
    }

    /**
     * Same list call as at the end of completeRecords, but the records go in as they are:
     * is_complete_goal is not set and the id strings are not rebuilt.
     */
    public static void saveRecords(List<LearnRecordTable> records) {
        if (records != null && records.size() > 0) {
            FlowManager.c(AppDatabase.class).b(com.raizlabs.android.dbflow.structure.b.a.c.a(FlowManager.h(LearnRecordTable.class)).a(records).a());
        }
    }

    /* 去重复数据 */
    private static void normalizeAnswerIds(LearnRecordTable record) {
        if (record == null) {
            return;
        }

        List<Integer> rightList = record.right;
        List<Integer> errorList = record.error;

        // tempList is shared by both loops, so an id already kept in the right list is dropped
        // from the error list: right [4] with error [4,6] leaves error as [6]. Each list is walked
        // from the end, and remove(Object) drops the first equal Integer, so one copy of each id
        // remains; right [5,3,5] becomes [3,5].
        List<Integer> tempList = new ArrayList<>();
        if (rightList != null) {
            for (int i = rightList.size() - 1; i >= 0; i--) {
                Integer wordId = rightList.get(i);
                if (!tempList.contains(wordId)) {
                    tempList.add(wordId);
                } else {
                    rightList.remove(wordId);
                }
            }
            // toString gives "[3, 5]", which becomes "3,5," with a trailing comma. An empty list
            // becomes ",", of length 1, which the length() > 1 checks in countUniqueAnswerIds
            // skip.
            record.right_ids = rightList.toString().replace("[", "").replace(" ", "").replace("]", ",");
            // Counted after deduplication, so right_num equals the number of ids in right_ids.
            record.right_num = rightList.size();
        }
        if (errorList != null) {
            for (int i = errorList.size() - 1; i >= 0; i--) {
                Integer wordId = errorList.get(i);
                if (!tempList.contains(wordId)) {
                    tempList.add(wordId);
                } else {
                    errorList.remove(wordId);
                }
            }
            record.error_ids = errorList.toString().replace("[", "").replace(" ", "").replace("]", ",");
            record.error_num = errorList.size();
        }
        tempList.clear();
    }

    /* 强化去重复数据 */
    private static void normalizeStrengthenAnswerIds(LearnRecordTable record) {
        if (record == null) {
            return;
        }

        List<Integer> strengthen_right = record.strengthen_right;
        List<Integer> strengthen_error = record.strengthen_error;

        // Same shared-list rule as normalizeAnswerIds: an id kept in strengthen_right is removed
        // from strengthen_error. The normal right and error lists play no part here.
        List<Integer> tempList = new ArrayList<>();
        if (strengthen_right != null) {
            for (int i = strengthen_right.size() - 1; i >= 0; i--) {
                Integer wordId = strengthen_right.get(i);
                if (!tempList.contains(wordId)) {
                    tempList.add(wordId);
                } else {
                    strengthen_right.remove(wordId);
                }
            }
            // Same "a,b," format as right_ids, and an empty list likewise gives ",".
            record.strengthen_right_ids = strengthen_right.toString().replace("[", "").replace(" ", "").replace("]", ",");
            record.strengthen_right_num = strengthen_right.size();
        }
        if (strengthen_error != null) {
            for (int i = strengthen_error.size() - 1; i >= 0; i--) {
                Integer wordId = strengthen_error.get(i);
                if (!tempList.contains(wordId)) {
                    tempList.add(wordId);
                } else {
                    strengthen_error.remove(wordId);
                }
            }
            record.strengthen_error_ids = strengthen_error.toString().replace("[", "").replace(" ", "").replace("]", ",");
            record.strengthen_error_num = strengthen_error.size();
        }
        tempList.clear();
    }

    /**
     * @param flag 0 match completed learn record filtered by right and error counts
     *             1 match completed learn record filtered by strengthen counts
     *             any other value match all completed learn record
     */
    public static int countUniqueAnswerIds(int flag) {
        // flag chooses the record set here and also chooses which id strings are gathered below,
        // so the two branches must stay paired.
        List<LearnRecordTable> completedRecords;
        if (flag == 0) {
            completedRecords = loadCompletedRecordsWithErrors();
        } else if (flag == 1) {
            completedRecords = loadCompletedRecordsWithStrengthen();
        } else {
            completedRecords = loadCompletedRecords();
        }
        if (completedRecords == null) {
            return 0;
        }

        // Each id string already ends with a comma, so appending them back to back keeps the ids
        // apart: "3,5," and "5,8," give "3,5,5,8,".
        StringBuilder idsBuilder = new StringBuilder();
        for (LearnRecordTable record : completedRecords) {
            if (flag == 0) {
                if (!TextUtils.isEmpty(record.right_ids) && record.right_ids.length() > 1) {
                    idsBuilder.append(record.right_ids);
                }
                if (!TextUtils.isEmpty(record.error_ids) && record.error_ids.length() > 1) {
                    idsBuilder.append(record.error_ids);
                }
            } else if (flag == 1) {
                if (!TextUtils.isEmpty(record.strengthen_right_ids) && record.strengthen_right_ids.length() > 1) {
                    idsBuilder.append(record.strengthen_right_ids);
                }
                if (!TextUtils.isEmpty(record.strengthen_error_ids) && record.strengthen_error_ids.length() > 1) {
                    idsBuilder.append(record.strengthen_error_ids);
                }
            } else {
                // Any other flag gathers all four id strings, so a word id found in both the
                // normal and the strengthen lists counts once.
                if (!TextUtils.isEmpty(record.right_ids) && record.right_ids.length() > 1) {
                    idsBuilder.append(record.right_ids);
                }
                if (!TextUtils.isEmpty(record.error_ids) && record.error_ids.length() > 1) {
                    idsBuilder.append(record.error_ids);
                }
                if (!TextUtils.isEmpty(record.strengthen_right_ids) && record.strengthen_right_ids.length() > 1) {
                    idsBuilder.append(record.strengthen_right_ids);
                }
                if (!TextUtils.isEmpty(record.strengthen_error_ids) && record.strengthen_error_ids.length() > 1) {
                    idsBuilder.append(record.strengthen_error_ids);
                }
            }
        }

        String idsString = idsBuilder.toString();
        // split drops the trailing empty entry, and the set keeps distinct ids compared as text,
        // so the example above yields 3, 5 and 8 and returns 3.
        String[] idsArr = idsString.split(",");
        Set<String> hashSet = new HashSet<>();
        for (String id : idsArr) {
            // an empty builder splits into a single empty entry
            if (!TextUtils.isEmpty(id)) {
                hashSet.add(id);
            }
        }
        return hashSet.size();
    }
}
