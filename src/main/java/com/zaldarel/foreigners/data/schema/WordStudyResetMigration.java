/*
 * Subclasses DBFlow's d for WordTable and overrides both c and a, each of which runs the
 * superclass version first. In c, the inherited a receives learn_type.a(1), while the a override
 * passes is_studied.a(true) to b and learn_type.a(-1) to a.
 */
package com.zaldarel.foreigners.data.schema;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.a.d;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;

public class WordStudyResetMigration extends d<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordStudyResetMigration(@NonNull Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        super.c();
        a(WordTable_Table.learn_type.a(1));
    }

    @Override
    public void a() {
        super.a();
        b(WordTable_Table.is_studied.a(true));
        // This one-argument a is a separate overload from the no-argument a being overridden, so
        // this call does not recurse.
        a(WordTable_Table.learn_type.a(-1));
    }
}
