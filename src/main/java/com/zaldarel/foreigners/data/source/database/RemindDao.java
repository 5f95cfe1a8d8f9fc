/*
 * Stores, deletes and lists RemindTable rows. saveRemind calls save() directly and hands back the
 * same object it was given, while deletion goes through async().
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.RemindTable;

import java.util.List;

public class RemindDao {

    public static RemindTable saveRemind(RemindTable remindTable) {
        remindTable.save();
        return remindTable;
    }

    public static boolean deleteRemind(RemindTable remindTable) {
        return remindTable.async().b();
    }

    public static List<RemindTable> loadReminds() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(RemindTable.class).d();
    }
}
