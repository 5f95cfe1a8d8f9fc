/*
 * Model for WordCacheTable: a database-generated id, a course_id, the integers first, total and
 * progress, and a downloadStatus.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.zaldarel.foreigners.data.bean.DownloadStatus;

import java.io.Serializable;

public class WordCacheTable extends BaseModel implements Serializable {
    public long id;
    public String course_id;
    public int first;
    public int total;
    public int progress;
    public DownloadStatus downloadStatus;

}
