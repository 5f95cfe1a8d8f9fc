/*
 * Subclasses DBFlow's a for WordTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.INTEGER with the value reached from WordTable_Table.rightNum through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;

public class WordRightNumMigration extends a<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordRightNumMigration(Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, WordTable_Table.rightNum.c().b());
    }
}
