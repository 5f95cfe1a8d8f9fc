/*
 * Reads and writes the stored course through CourseTable and column assignments built from
 * CourseTable_Table. updateCourse merges an incoming course with the row returned by loadCourse,
 * so loadCourse must find the stored course for local progress to survive. resetTodayProgress
 * works on ForeignersApp.user.last_course first and then pushes the same values, keeping the
 * in-memory course and the stored columns in step. The other methods each touch a fixed group of
 * columns: file JSON, daily counters, study type, or the complete flag.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;

public class CourseDao {

    public static boolean saveCourse(CourseTable courseTable) {
        return courseTable.async().save();
    }

    public static boolean deleteCourse(CourseTable courseTable) {
        return courseTable.async().b();
    }

    public static void deleteAllCourses() {
        q.b(CourseTable.class).f().b();
    }

    /**
     * Takes the study type, studied total, every per-day counter and both file JSON fields from
     * the stored row, so only the other fields of courseTable come from the caller. When nothing
     * is stored yet, courseTable keeps all of its own values.
     */
    public static void updateCourse(CourseTable courseTable) {
        // keep the locally stored progress and file info
        CourseTable dbData = loadCourse();
        if (dbData != null) {
            courseTable.study_type = dbData.study_type;
            courseTable.studied_total = dbData.studied_total;
            courseTable.learn_today = dbData.learn_today;
            courseTable.review_today = dbData.review_today;
            courseTable.preview_today = dbData.preview_today;
            courseTable.test_today = dbData.test_today;
            courseTable.strengthen_today = dbData.strengthen_today;
            courseTable.setFile_key_json(dbData.getFile_key_json());
            courseTable.setFileurl_json(dbData.getFileurl_json());
        }
        // Runs after the copy above, so the carried-over progress and file fields are the ones
        // handed on here.
        courseTable.async().c();

        // With a stored row present, its file_key_json and fileurl_json values are applied again
        // through a separate column query.
        if (dbData != null) {
            q.a(CourseTable.class).a(
                    CourseTable_Table.file_key_json.a(dbData.getFile_key_json()),
                    CourseTable_Table.fileurl_json.a(dbData.getFileurl_json())
            ).k();
        }
    }

    /**
     * Only the two file JSON columns are taken from courseTable; its progress fields play no part
     * here.
     */
    public static void updateCourseFile(CourseTable courseTable) {
        q.a(CourseTable.class).a(
                CourseTable_Table.file_key_json.a(courseTable.getFile_key_json()),
                CourseTable_Table.fileurl_json.a(courseTable.getFileurl_json())
        ).f().b();
    }

    /**
     * Pushes the five per-day counters and studied_total from course; study_type and the file
     * columns are left out.
     */
    public static void updateDailyProgress(CourseTable course) {
        q.a(CourseTable.class).a(
                CourseTable_Table.learn_today.a(course.learn_today),
                CourseTable_Table.review_today.a(course.review_today),
                CourseTable_Table.preview_today.a(course.preview_today),
                CourseTable_Table.test_today.a(course.test_today),
                CourseTable_Table.strengthen_today.a(course.strengthen_today),
                CourseTable_Table.studied_total.a(course.studied_total))
                .k();
    }

    /**
     * Returns a CourseTable from a query with no conditions; updateCourse and UserDao.loadUser
     * both depend on it to find the stored course.
     */
    public static CourseTable loadCourse() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(CourseTable.class).e();
    }

    /**
     * Does nothing without a user and a course. The five per-day counters are zeroed on
     * ForeignersApp.user.last_course first, and those same fields are then passed to the column
     * query, so memory and storage get the same zeros; studied_total is kept.
     */
    public static void resetTodayProgress() {
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            return;
        }
        ForeignersApp.user.last_course.review_today = 0;
        ForeignersApp.user.last_course.preview_today = 0;
        ForeignersApp.user.last_course.learn_today = 0;
        ForeignersApp.user.last_course.test_today = 0;
        ForeignersApp.user.last_course.strengthen_today = 0;
        q.a(CourseTable.class).a(CourseTable_Table.review_today.a(ForeignersApp.user.last_course.review_today),
                CourseTable_Table.preview_today.a(ForeignersApp.user.last_course.preview_today),
                CourseTable_Table.learn_today.a(ForeignersApp.user.last_course.learn_today),
                CourseTable_Table.test_today.a(ForeignersApp.user.last_course.test_today),
                CourseTable_Table.strengthen_today.a(ForeignersApp.user.last_course.strengthen_today))
                .k();
    }

    /**
     * Sets study_type and studied_total together from the arguments and leaves the per-day
     * counters alone.
     */
    public static void updateStudyType(int study_type, int studied_total) {
        q.a(CourseTable.class).a(CourseTable_Table.study_type.a(study_type),
                CourseTable_Table.studied_total.a(studied_total))
                .k();
    }

    /**
     * Sets the complete column to true; nothing in this class sets it back to false.
     */
    public static void markCourseComplete() {
        q.a(CourseTable.class)
                .a(CourseTable_Table.complete.a(true))
                .k();
    }
}
