/* Replacement for DBFlow 4's DatabaseDefinition (shortened name config.b): opens the SQLite
 * database, creates every registered table, runs the migrations of each version crossed on an
 * upgrade, and runs transactions. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.a.BaseMigration;
import com.raizlabs.android.dbflow.structure.b.a.Transaction;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.e;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class b {
    private final Map<Class<?>, e<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<BaseMigration>> migrations = new TreeMap<>();
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase upgrading;

    protected b(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, -1, version);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrading = db;
                try {
                    createTables(db);
                    migrate(db, oldVersion, newVersion);
                } finally {
                    upgrading = null;
                }
            }
        };
    }

    protected final void addModelAdapter(e<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    /** The migration runs when the database is brought from below version to version or above. */
    protected final void addMigration(int version, BaseMigration migration) {
        List<BaseMigration> list = migrations.get(version);
        if (list == null) {
            migrations.put(version, list = new ArrayList<>());
        }
        list.add(migration);
    }

    Map<Class<?>, e<?>> getModelAdapters() {
        return modelAdapters;
    }

    /** The open database; while it is being created or upgraded, the one the migrations use. */
    public SQLiteDatabase getWritableDatabase() {
        return upgrading != null ? upgrading : helper.getWritableDatabase();
    }

    public i getWrapper() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    void close() {
        helper.close();
    }

    private void createTables(SQLiteDatabase db) {
        for (e<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        i wrapper = new DatabaseWrapper(db);
        for (List<BaseMigration> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
            for (BaseMigration migration : list) {
                migration.c();
                migration.migrate(wrapper);
                migration.a();
            }
        }
    }

    /** executeTransaction: runs the body in one transaction, on the calling thread. */
    public void b(d transaction) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.a(new DatabaseWrapper(db));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** beginTransactionAsync: a builder whose built transaction runs the body when executed. */
    public Transaction.Builder a(d transaction) {
        return new Transaction.Builder(this, transaction);
    }
}
