/*
 * DBFlow model row of a searched word: id, name, translation and int sort; Serializable.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class LocalSearchWordTable extends BaseModel implements Serializable {
    public String wid;

    public String translation;

    public String name;

    public int sort;
}
