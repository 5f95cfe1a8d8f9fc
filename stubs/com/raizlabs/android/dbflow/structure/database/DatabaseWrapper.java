/* Replacement for DBFlow 4's DatabaseWrapper under its own name: wraps an android SQLiteDatabase. */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.b.i;

public class DatabaseWrapper implements i {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }
}
