/*
 * Subclasses DBFlow's a for ErrorWordTable. Its c override calls the inherited a twice, both times
 * with SQLiteType.TEXT: first with the head_videourl value, then with the head_thumbnailurl value,
 * each reached through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable_Table;

public class ErrorWordHeadMediaMigration extends a<ErrorWordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public ErrorWordHeadMediaMigration(Class<ErrorWordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, ErrorWordTable_Table.head_videourl.c().b());
        a(SQLiteType.TEXT, ErrorWordTable_Table.head_thumbnailurl.c().b());
    }
}
