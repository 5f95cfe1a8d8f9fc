/*
 * Holds a user's profile, goals, VIP state, linked course, statistics and server settings. It
 * extends BaseModel and is Serializable.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.zaldarel.foreigners.data.bean.ServerConfig;

import java.io.Serializable;

public class UserTable extends BaseModel implements Serializable {
    public int daily_goals;

    public String header;

    public String invite_code;

    public boolean inviter_code;

    /**
     * Gson fills this from the JSON key last_study; StudyInfoTable reads last_course.course_id
     * from it.
     */
    @SerializedName("last_study")
    public CourseTable last_course;

    public int level;

    public int profession;

    public long ctime_ts;

    public String name;

    public String qq_token;

    public String sex;

    /**
     * Nested StatDetail, which StatDetail_Table stores under its user_id.
     */
    public StatDetail stat_detail;

    public ServerConfig server_config;

    public int strengthen_daily_goals;

    public int temp_daily_goals;

    public int temp_strengthen_daily_goals;

    public int total_count;

    public String uid;

    public boolean vip;

    public String vip_end_date;

    public int week_count;

    public String wx_token;
}
