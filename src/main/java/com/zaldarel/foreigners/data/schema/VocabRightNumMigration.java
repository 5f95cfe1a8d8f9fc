/*
 * Subclasses DBFlow's a for VocabTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.INTEGER with the value reached from VocabTable_Table.rightNum through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable_Table;

public class VocabRightNumMigration extends a<VocabTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public VocabRightNumMigration(Class<VocabTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, VocabTable_Table.rightNum.c().b());
    }
}
