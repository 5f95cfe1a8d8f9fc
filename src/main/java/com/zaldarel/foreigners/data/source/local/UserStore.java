/*
 * Keeps the user record in the local database together with its linked course and stat-detail
 * rows, which are handled by CourseDao and StatDetailDao and are written or removed alongside the
 * user. saveUser fills in missing goal values before writing, and updateUser carries the stored
 * goals over from the current row. getUser reads a row back and attaches the course and stat
 * detail. When the stored uid is blank or the text "null", getUser wipes all user data instead and
 * returns null.
 */
package com.zaldarel.foreigners.data.source.local;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.StatDetailDao;
import com.umeng.analytics.MobclickAgent;

public class UserStore {
    /**
     * Goals of zero or less are replaced before the uid check, so even a rejected record has its
     * fields changed. The daily goal comes from server_config.target_cnt when it is positive,
     * otherwise from AppConfig.defaultDailyGoals, and the strengthen goal is five times that same
     * source; for example, a target_cnt of 20 gives 20 and 100.
     */
    public static boolean saveUser(UserTable userTable) {
        if (userTable.daily_goals <= 0)
            userTable.daily_goals = userTable.server_config != null && userTable.server_config.target_cnt > 0 ? userTable.server_config.target_cnt : AppConfig.defaultDailyGoals;
        if (userTable.strengthen_daily_goals <= 0)
            userTable.strengthen_daily_goals = userTable.server_config != null && userTable.server_config.target_cnt > 0 ? userTable.server_config.target_cnt * 5 : AppConfig.defaultDailyGoals * 5;
        // A blank uid or the literal text "null" is reported as an analytics event and returns
        // false, and the course and stat detail are not saved either.
        if (TextUtils.isEmpty(userTable.uid) || "null".equals(userTable.uid)) {
            MobclickAgent.onEvent(ForeignersApp.context, "E18_A19", "insert_null");
            return false;
        }
        CourseDao.saveCourse(userTable.last_course);
        // The stat detail is tagged with the user's uid before it is saved, so stat_detail must be
        // non-null here.
        userTable.stat_detail.user_id = userTable.uid;
        StatDetailDao.saveStatDetail(userTable.stat_detail);
        // The boolean returned comes only from the user row's async call; the course and
        // stat-detail saves above do not affect it.
        return userTable.async().save();
    }

    /**
     * A null user returns false without touching the course or stat-detail rows.
     */
    public static boolean deleteUser(UserTable userTable) {
        if (userTable != null) {
            CourseDao.deleteCourse(userTable.last_course);
            StatDetailDao.deleteStatDetail(userTable.stat_detail);
            return userTable.async().b();
        }
        return false;
    }

    /**
     * Clears the course and stat-detail stores before the user table, so no linked rows are left
     * after a wipe; getUser calls this when it finds a bad uid.
     */
    public static void deleteAllUsers() {
        CourseDao.deleteAllCourses();
        StatDetailDao.deleteAllStatDetails();
        q.b(UserTable.class).f().b();
    }

    /**
     * The goal fields of the currently stored user overwrite the incoming ones, so this never
     * changes goals, and updateGoals is the path for that. If no user is stored, the incoming
     * goals are kept.
     */
    public static boolean updateUser(UserTable userTable) {
        UserTable oldU = getUser();
        if (oldU != null) {
            userTable.daily_goals = oldU.daily_goals;
            userTable.strengthen_daily_goals = oldU.strengthen_daily_goals;
            userTable.temp_daily_goals = oldU.temp_daily_goals;
            userTable.temp_strengthen_daily_goals = oldU.temp_strengthen_daily_goals;
        }
        CourseDao.updateCourse(userTable.last_course);
        StatDetailDao.saveStatDetail(userTable.stat_detail);
        return userTable.async().c();
    }

    /**
     * Only the four goal columns appear in this query, paired with userTable's current values, and
     * the uid used in the query comes from the same object.
     */
    public static void updateGoals(UserTable userTable) {
        q.a(UserTable.class)
                .a(
                        UserTable_Table.daily_goals.a(userTable.daily_goals),
                        UserTable_Table.strengthen_daily_goals.a(userTable.strengthen_daily_goals),
                        UserTable_Table.temp_daily_goals.a(userTable.temp_daily_goals),
                        UserTable_Table.temp_strengthen_daily_goals.a(userTable.temp_strengthen_daily_goals)
                )
                .a(UserTable_Table.uid.a(userTable.uid))
                .f().b();
    }

    public static long countUsers() {
        return q.b().a(UserTable.class).h();
    }

    /**
     * If the row found has a blank or "null" uid, all user, course and stat rows are deleted, an
     * event is sent labelled with the old uid and the count that remains, and null is returned.
     * For example, a uid of "null" with a count of 0 gives the label "null_0".
     */
    public static UserTable getUser() {
        UserTable userTable = q.a().a(UserTable.class)
                .a(UserTable_Table.uid.d())
                .e();
        if (userTable != null) {
            if (TextUtils.isEmpty(userTable.uid) || "null".equals(userTable.uid)) {

                String uid = userTable.uid;

                deleteAllUsers();

                MobclickAgent.onEvent(ForeignersApp.context, "E18_A19", uid + "_" + countUsers());
                userTable = null;
            } else {
                // Zero goals are patched on the returned object only and are not written back. The
                // strengthen goal is computed after that patch, so a daily goal of 10 gives 50.
                if (userTable.daily_goals == 0)
                    userTable.daily_goals = AppConfig.defaultDailyGoals;
                if (userTable.strengthen_daily_goals == 0)
                    userTable.strengthen_daily_goals = userTable.daily_goals * 5;
                // The course and stat detail come from their own stores with no uid passed, and
                // they replace whatever the loaded row held in those fields.
                userTable.last_course = CourseDao.loadCourse();
                userTable.stat_detail = StatDetailDao.loadStatDetail();
            }
        }
        return userTable;
    }
}
