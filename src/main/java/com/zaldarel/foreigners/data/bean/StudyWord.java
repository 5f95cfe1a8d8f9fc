/*
 * Word id, error count and t_date string, read by Gson from the keys error and t_date.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

public class StudyWord {
    public String wid;
    @SerializedName("error")
    public int error_num;
    @SerializedName("t_date")
    public String latest_study_dt;
}
