/*
 * Subclasses DBFlow's a for WordTable. Its c override first calls WordRepository.clearWords. It
 * then calls the inherited a three times with SQLiteType.TEXT, using the thumbnail, image and
 * video values reached from WordTable_Table through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;
import com.zaldarel.foreigners.data.source.database.WordRepository;

public class WordMediaUrlMigration extends a<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordMediaUrlMigration(Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        WordRepository.clearWords();
        a(SQLiteType.TEXT, WordTable_Table.thumbnail.c().b());
        a(SQLiteType.TEXT, WordTable_Table.image.c().b());
        a(SQLiteType.TEXT, WordTable_Table.video.c().b());
    }
}
