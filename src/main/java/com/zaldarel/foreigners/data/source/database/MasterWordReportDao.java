/*
 * Saves, deletes and lists MasterWordReportTable rows. Saving calls save() directly on the calling
 * thread, deletion goes through async(), and loading builds a query with no conditions.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;

import java.util.List;

public class MasterWordReportDao {

    public static void saveMasterWordReport(MasterWordReportTable masterWordReportTable) {
        masterWordReportTable.save();
    }

    public static boolean deleteMasterWordReport(MasterWordReportTable masterWordReportTable) {
        return masterWordReportTable.async().b();
    }

    public static List<MasterWordReportTable> loadMasterWordReports() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(MasterWordReportTable.class).d();
    }
}
