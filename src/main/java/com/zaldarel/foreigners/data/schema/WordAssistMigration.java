/*
 * Subclasses DBFlow's a for WordTable. Its c override calls the inherited a ten times, and each
 * call pairs SQLiteType.TEXT with a value reached from a WordTable_Table property through c().b().
 */
package com.zaldarel.foreigners.data.schema;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.a.a;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;

public class WordAssistMigration extends a<WordTable> {
    /**
     * Constructor.
     *
     * @param modelClass The table class associated with this.
     */
    public WordAssistMigration(Class<WordTable> modelClass) {
        super(modelClass);
    }

    @Override
    public void c() {
        a(SQLiteType.TEXT, WordTable_Table.assistVideo.c().b());
        a(SQLiteType.TEXT, WordTable_Table.assistThumbnail.c().b());
        a(SQLiteType.TEXT, WordTable_Table.short_assist.c().b());
        a(SQLiteType.TEXT, WordTable_Table.short_assist_video.c().b());
        a(SQLiteType.TEXT, WordTable_Table.short_assist_thumbnail.c().b());
        a(SQLiteType.TEXT, WordTable_Table.more_sentence_json.c().b());
        a(SQLiteType.TEXT, WordTable_Table.full_translation_json.c().b());
        // aduration, saduration and add_time are also paired with SQLiteType.TEXT rather than
        // INTEGER, so every one of the ten calls in this override uses the same type.
        a(SQLiteType.TEXT, WordTable_Table.aduration.c().b());
        a(SQLiteType.TEXT, WordTable_Table.saduration.c().b());
        a(SQLiteType.TEXT, WordTable_Table.add_time.c().b());
    }
}
