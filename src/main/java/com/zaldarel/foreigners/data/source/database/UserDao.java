/*
 * Persists the UserTable row together with the course and StatDetail objects it carries, handing
 * those two to CourseDao and StatDetailDao. loadUser rebuilds the user by attaching the stored
 * course and stat detail and filling in default goals. updateUser relies on loadUser to keep the
 * locally stored goal values when a new user object arrives.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;
import com.umeng.analytics.MobclickAgent;

public class UserDao {

    public static boolean saveUser(UserTable user) {
        // Goals of zero or below are replaced. daily_goals becomes AppConfig.defaultDailyGoals,
        // and strengthen_daily_goals becomes five times that default rather than five times the
        // user's own goal.
        if (user.daily_goals <= 0) {
            user.daily_goals = AppConfig.defaultDailyGoals;
        }
        if (user.strengthen_daily_goals <= 0) {
            user.strengthen_daily_goals = AppConfig.defaultDailyGoals * 5;
        }

        // The course and stat detail are saved before the user. stat_detail takes the user's uid
        // as user_id, which links the two.
        CourseDao.saveCourse(user.last_course);
        user.stat_detail.user_id = user.uid;
        StatDetailDao.saveStatDetail(user.stat_detail);
        return user.async().save();
    }

    /**
     * Deletes the course and stat detail first, then the user.
     */
    public static boolean deleteUser(UserTable user) {
        CourseDao.deleteCourse(user.last_course);
        StatDetailDao.deleteStatDetail(user.stat_detail);
        return user.async().b();
    }

    public static boolean updateUser(UserTable user) {
        // keep the locally stored goals
        UserTable oldUser = loadUser();
        if (oldUser != null) {
            user.daily_goals = oldUser.daily_goals;
            user.strengthen_daily_goals = oldUser.strengthen_daily_goals;
            user.temp_daily_goals = oldUser.temp_daily_goals;
            user.temp_strengthen_daily_goals = oldUser.temp_strengthen_daily_goals;
        }

        // CourseDao.updateCourse likewise keeps the stored course progress and file fields.
        CourseDao.updateCourse(user.last_course);
        StatDetailDao.saveStatDetail(user.stat_detail);
        return user.async().c();
    }

    /**
     * Pushes the four goal columns for the row matching user.uid.
     */
    public static void updateGoals(UserTable user) {
        q.a(UserTable.class).a(
                UserTable_Table.daily_goals.a(user.daily_goals),
                UserTable_Table.strengthen_daily_goals.a(user.strengthen_daily_goals),
                UserTable_Table.temp_daily_goals.a(user.temp_daily_goals),
                UserTable_Table.temp_strengthen_daily_goals.a(user.temp_strengthen_daily_goals)
        ).a(new p[]{UserTable_Table.uid.a(user.uid)}).f().b();
    }

    public static UserTable loadUser() {
        UserTable user = q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(UserTable.class).e();
        if (user != null) {
            // Only exactly zero is defaulted here, while saveUser also replaces negative values.
            // The strengthen default uses daily_goals after its own defaulting: a daily goal of 20
            // gives 100.
            if (user.daily_goals == 0) {
                user.daily_goals = AppConfig.defaultDailyGoals;
            }
            if (user.strengthen_daily_goals == 0) {
                user.strengthen_daily_goals = user.daily_goals * 5;
            }

            // Attaches the course and stat detail from their own tables. A missing course is
            // reported as analytics event E07_A07 with the uid, and the user is still returned
            // with last_course null.
            user.last_course = CourseDao.loadCourse();
            if (user.last_course == null) {
                MobclickAgent.onEvent(ForeignersApp.appContext,"E07_A07",user.uid+"getUser last_course==null");
            }
            user.stat_detail = StatDetailDao.loadStatDetail();
        }
        return user;
    }
}
