package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.CourseTable;

public class CourseMigration extends a<CourseTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public CourseMigration(Class<CourseTable> modelClass) {
        super(modelClass);
    }

    /**
     * The body is empty and super.c() is not called, so c() does nothing.
     */
    @Override
    public void c() {
    }
}
