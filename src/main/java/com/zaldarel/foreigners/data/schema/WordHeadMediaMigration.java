/*
 * Subclasses DBFlow's a for WordTable. Its c override calls the inherited a twice, both times with
 * SQLiteType.TEXT: first with the head_videourl value, then with the head_thumbnailurl value, each
 * reached through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;

public class WordHeadMediaMigration extends a<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordHeadMediaMigration(Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, WordTable_Table.head_videourl.c().b());
        a(SQLiteType.TEXT, WordTable_Table.head_thumbnailurl.c().b());
    }
}
