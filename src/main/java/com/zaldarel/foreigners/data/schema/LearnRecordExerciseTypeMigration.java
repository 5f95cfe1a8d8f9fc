/*
 * Subclasses DBFlow's a for LearnRecordTable. Its c override makes a single call to the inherited
 * a, pairing SQLiteType.INTEGER with the value reached from LearnRecordTable_Table.exercise_type
 * through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable_Table;

public class LearnRecordExerciseTypeMigration extends a<LearnRecordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public LearnRecordExerciseTypeMigration(Class<LearnRecordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, LearnRecordTable_Table.exercise_type.c().b());
    }
}
