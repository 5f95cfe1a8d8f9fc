/*
 * Subclasses DBFlow's a for ErrorWordTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.TEXT with the value reached from ErrorWordTable_Table.etyma_json through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable_Table;

public class ErrorWordEtymaJsonMigration extends a<ErrorWordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public ErrorWordEtymaJsonMigration(Class<ErrorWordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, ErrorWordTable_Table.etyma_json.c().b());
    }
}
