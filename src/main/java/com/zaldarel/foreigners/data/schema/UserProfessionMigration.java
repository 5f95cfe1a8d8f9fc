/*
 * Migration built on UserTable and registered in AppDatabase under version 2. It pairs
 * SQLiteType.INTEGER with two UserTable_Table properties, profession and ctime_ts.
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;

public class UserProfessionMigration extends a<UserTable> {
    public UserProfessionMigration(Class<UserTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, UserTable_Table.profession.c().b());
        a(SQLiteType.INTEGER, UserTable_Table.ctime_ts.c().b());
    }
}
