/*
 * DBFlow model of one word's study record; its adapter keys rows by word_id, and word_state starts
 * at 1.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class BookStudyRecord extends BaseModel implements Serializable {
    public String word_id;//单词id
    public int word_state = 1;//学习状态
    public String study_time;//学习时间
    public String review_flag;
    public int rightNum;//正确次数
}
