/*
 * Subclasses DBFlow's a for CourseTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.TEXT with the value reached from CourseTable_Table.file_key_json through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;

public class CourseFileKeyJsonMigration extends a<CourseTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public CourseFileKeyJsonMigration(Class<CourseTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, CourseTable_Table.file_key_json.c().b());
    }
}
