/*
 * Subclasses DBFlow's a for UserTable. Its c override calls the inherited a twice, with the values
 * reached through c().b() from inviter_code and invite_code.
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;

public class UserInviteCodeMigration extends a<UserTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public UserInviteCodeMigration(Class<UserTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        // The two types differ: inviter_code goes with SQLiteType.INTEGER and invite_code with
        // SQLiteType.TEXT.
        a(SQLiteType.INTEGER, UserTable_Table.inviter_code.c().b());
        a(SQLiteType.TEXT, UserTable_Table.invite_code.c().b());
    }
}
