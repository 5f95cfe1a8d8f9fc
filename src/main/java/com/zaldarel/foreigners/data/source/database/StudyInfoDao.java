/*
 * Logs single study events as StudyInfoTable rows built from ForeignersApp.user, and lets callers
 * load or delete them by study_flag. recordStudy turns the raw timing into a formatted start time
 * and whole seconds, then hands the row to saveStudyInfoAsync, which saves it away from the
 * calling thread.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable_Table;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudyInfoDao {

    public static void recordStudy(int study_flag, String word_id, long start_ms, long duration_ms, int study_result) {
        // The start time is stored as local-time text in this pattern, not as milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(start_ms));
        // Integer division drops the fraction, so 2500 ms gives 2. Anything under 1000 ms gives 0
        // and is raised to 1, so no event is recorded with zero seconds.
        long seconds = (duration_ms / 1000);//转秒
        int duration_seconds = seconds == 0 ? 1 : (int) seconds;

        StudyInfoTable studyInfo = new StudyInfoTable(ForeignersApp.user);
        studyInfo.word_id = word_id;
        studyInfo.study_flag = study_flag;
        studyInfo.study_time = date;
        studyInfo.study_duration = duration_seconds;
        studyInfo.study_result = study_result;
        saveStudyInfoAsync(studyInfo);
    }

    /**
     * Starts a new Thread on every call; that thread only calls studyInfo.async().save().
     */
    public static void saveStudyInfoAsync(final StudyInfoTable studyInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                studyInfo.async().save();
            }
        }).start();
    }

    public static void deleteStudyInfoByFlag(int saveFlag) {
        q.b(StudyInfoTable.class)
                .a(new p[]{StudyInfoTable_Table.study_flag.a(saveFlag)}).f().b();
    }

    public static void deleteAllStudyInfo() {
        q.b(StudyInfoTable.class).f().b();
    }

    public static List<StudyInfoTable> loadStudyInfoByFlag(int saveFlag) {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(StudyInfoTable.class)
                .a(new p[]{StudyInfoTable_Table.study_flag.a(saveFlag)}).d();
    }
}
