/*
 * Subclasses DBFlow's a for VocabTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.TEXT with the value reached from VocabTable_Table.sa_h_thumbnail through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable_Table;

public class VocabSaThumbnailMigration extends a<VocabTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public VocabSaThumbnailMigration(Class<VocabTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, VocabTable_Table.sa_h_thumbnail.c().b());
    }
}
