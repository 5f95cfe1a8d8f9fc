/*
 * Subclasses DBFlow's a for CourseTable. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.INTEGER with the value reached from CourseTable_Table.complete through
 * c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;

public class CourseCompleteMigration extends a<CourseTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public CourseCompleteMigration(Class<CourseTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, CourseTable_Table.complete.c().b());
    }
}
