/*
 * Holds one user's study statistics as public fields; it extends BaseModel and is Serializable.
 * Counts and minutes are ints, rates and segment_rank are strings, and today_study comes from the
 * server and is not stored.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class StatDetail extends BaseModel implements Serializable {

    public String user_id;

    public int average_study_words;

    public int complete_book_count;

    public int max_days;

    public int total_study_minutes;

    public int total_study_days;

    public String three_star_rate;

    public int star_count;

    public String right_rate;

    public int new_learnt_words_count;

    public int share_count;

    public int master_words_count;

    public int user_rank;

    public int average_study_minutes;

    public String segment_rank;
    // 今天学习的单词数（服务器的统计，不存表）
    public int today_study;
}
