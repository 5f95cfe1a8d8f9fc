/*
 * Model for one reminder: a generated id plus a time string.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class RemindTable extends BaseModel {

    public long id;

    public String time;

}
