/*
 * Subclasses DBFlow's a for CourseTable. Its c override passes SQLiteType.TEXT to the inherited a
 * twice, first with the value reached from the ad_image property and then with the one from
 * ad_jump, each through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;

public class CourseAdMigration extends a<CourseTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public CourseAdMigration(Class<CourseTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, CourseTable_Table.ad_image.c().b());
        a(SQLiteType.TEXT, CourseTable_Table.ad_jump.c().b());
    }
}
