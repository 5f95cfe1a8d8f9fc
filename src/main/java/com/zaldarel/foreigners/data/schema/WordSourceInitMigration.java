/*
 * Subclasses DBFlow's a for WordTable. Its c override only calls WordRepository.clearWords and,
 * unlike the classes beside it, makes no call to the inherited a with a type and value.
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.WordRepository;

public class WordSourceInitMigration extends a<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordSourceInitMigration(Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        WordRepository.clearWords();
    }
}
