/*
 * Subclasses DBFlow's a for CourseTable. Its c override calls the inherited a six times, and each
 * call pairs SQLiteType.INTEGER with a value reached from a CourseTable_Table property through
 * c().b(). The calls run from study_type through strengthen_today, and none of them uses TEXT.
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;

public class CourseStudyProgressMigration extends a<CourseTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public CourseStudyProgressMigration(Class<CourseTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, CourseTable_Table.study_type.c().b());
        a(SQLiteType.INTEGER, CourseTable_Table.learn_today.c().b());
        a(SQLiteType.INTEGER, CourseTable_Table.review_today.c().b());
        a(SQLiteType.INTEGER, CourseTable_Table.preview_today.c().b());
        a(SQLiteType.INTEGER, CourseTable_Table.test_today.c().b());
        a(SQLiteType.INTEGER, CourseTable_Table.strengthen_today.c().b());
    }
}
