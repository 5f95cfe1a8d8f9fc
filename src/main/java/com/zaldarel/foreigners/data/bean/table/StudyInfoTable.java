/*
 * Holds one study record that StudyInfoTable_Table stores under the key of word_id plus
 * study_flag.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.DeviceInfo;

import java.io.Serializable;

public class StudyInfoTable extends BaseModel implements Serializable {
    public long study_duration;

    public int study_flag;

    public int study_result;

    public String device_id;

    public String study_time;

    public String tag_id;

    public String uid;

    public String word_id;

    public StudyInfoTable() {
    }

    /**
     * The null check is on the argument, but uid, tag_id and device_id are read from
     * ForeignersApp.user, its last_course and the device. Every other field keeps its default.
     */
    public StudyInfoTable(UserTable userTable) {
        if (userTable != null && userTable.last_course != null) {
            uid = ForeignersApp.user.uid;
            tag_id = ForeignersApp.user.last_course.course_id;
            device_id = DeviceInfo.getDeviceId(ForeignersApp.context);
        }
    }
}
