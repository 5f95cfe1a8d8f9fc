/*
 * Subclasses DBFlow's a for UserTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.TEXT with the value reached from UserTable_Table.vip_end_date through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;

public class UserVipEndDateMigration extends a<UserTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public UserVipEndDateMigration(Class<UserTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, UserTable_Table.vip_end_date.c().b());
    }
}
