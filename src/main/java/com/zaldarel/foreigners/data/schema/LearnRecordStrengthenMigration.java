/*
 * Subclasses DBFlow's a for LearnRecordTable. Its c override calls the inherited a four times,
 * each with a value reached from a LearnRecordTable_Table property through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable_Table;

public class LearnRecordStrengthenMigration extends a<LearnRecordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public LearnRecordStrengthenMigration(Class<LearnRecordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        // The two id properties are paired with SQLiteType.TEXT, while the two num properties that
        // follow are paired with SQLiteType.INTEGER.
        a(SQLiteType.TEXT, LearnRecordTable_Table.strengthen_right_ids.c().b());
        a(SQLiteType.TEXT, LearnRecordTable_Table.strengthen_error_ids.c().b());
        a(SQLiteType.INTEGER, LearnRecordTable_Table.strengthen_right_num.c().b());
        a(SQLiteType.INTEGER, LearnRecordTable_Table.strengthen_error_num.c().b());
    }
}
