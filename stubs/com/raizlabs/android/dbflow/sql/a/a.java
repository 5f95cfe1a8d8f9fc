/* Replacement for DBFlow 4's AlterTableMigration (shortened name sql.a.a): adds the columns a
 * table lacks; a column already there (a table created in its newest form) is left alone. */
package com.raizlabs.android.dbflow.sql.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.b.i;

import java.util.LinkedHashMap;
import java.util.Map;

public class a<T> extends BaseMigration {
    private final Class<T> table;
    private final Map<String, SQLiteType> columns = new LinkedHashMap<>();

    public a(Class<T> table) {
        this.table = table;
    }

    /** addColumn */
    public a<T> a(SQLiteType type, String columnName) {
        columns.put(columnName, type);
        return this;
    }

    @Override
    public void migrate(i database) {
        SQLiteDatabase db = database.getDatabase();
        String tableName = FlowManager.h(table).getTableName();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        try {
            for (Map.Entry<String, SQLiteType> column : columns.entrySet()) {
                if (cursor.getColumnIndex(column.getKey()) == -1) {
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN `" + column.getKey() + "` " + column.getValue().name());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
