/*
 * Subclasses DBFlow's a for StatDetail. Its c override makes a single call to the inherited a,
 * pairing SQLiteType.INTEGER with the value reached from StatDetail_Table.new_learnt_words_count
 * through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.StatDetail;
import com.zaldarel.foreigners.data.bean.table.StatDetail_Table;

public class StatDetailNewLearntWordsMigration extends a<StatDetail> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public StatDetailNewLearntWordsMigration(Class<StatDetail> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.INTEGER, StatDetail_Table.new_learnt_words_count.c().b());
    }
}
