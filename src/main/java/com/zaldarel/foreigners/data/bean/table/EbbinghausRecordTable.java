package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * One day of the Ebbinghaus review plan: the group learnt that day and the groups due for review.
 */
public class EbbinghausRecordTable extends BaseModel implements Serializable {
    public long id;

    public String study_time;

    public int learn_group_num;

    public int learn_group_status;

    public String review_group_num;

    public String complete_group_num;

    public int current_review_group_num;
}
