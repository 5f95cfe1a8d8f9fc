/*
 * Subclasses DBFlow's a for UserTable. Its c override calls the inherited a three times, and each
 * call pairs SQLiteType.INTEGER with a value reached through c().b(). The values come from
 * temp_daily_goals, then strengthen_daily_goals, then temp_strengthen_daily_goals.
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;

public class UserDailyGoalsMigration extends a<UserTable> {

    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public UserDailyGoalsMigration(Class<UserTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, UserTable_Table.temp_daily_goals.c().b());
        a(SQLiteType.INTEGER, UserTable_Table.strengthen_daily_goals.c().b());
        a(SQLiteType.INTEGER, UserTable_Table.temp_strengthen_daily_goals.c().b());
    }
}
