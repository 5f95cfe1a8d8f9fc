/* Replacement for DBFlow 4's ModelAdapter (shortened name structure.e): the base of the generated
 * data/bean/table/*_Table adapters. They give the SQL, the statement binding and the cursor
 * loading; this base saves, inserts, updates and deletes a model through its saver. */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.c.c;
import com.raizlabs.android.dbflow.sql.language.a.a;
import com.raizlabs.android.dbflow.sql.language.a.b;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;

public abstract class e<T> {
    private final com.raizlabs.android.dbflow.config.b databaseDefinition;
    private c<T> modelSaver;

    public e(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public com.raizlabs.android.dbflow.config.b getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract b getProperty(String columnName);

    public abstract a[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public abstract void bindToInsertStatement(g statement, T model, int start);

    public void bindToStatement(g statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(g statement, T model);

    public abstract void bindToDeleteStatement(g statement, T model);

    public abstract void loadFromCursor(j cursor, T model);

    public abstract boolean exists(T model, i wrapper);

    public abstract n getPrimaryConditionClause(T model);

    public abstract String getCompiledStatementQuery();

    /** The insert SQL; an auto-increment table leaves its key out of it. */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getTableName();

    public abstract String getUpdateStatementQuery();

    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * Tables without an auto-increment key get null here, and also from the column-name method
     * below, whereas DBFlow's ModelAdapter throws InvalidDBConfiguration from both.
     */
    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public c<T> createSingleModelSaver() {
        return new c<>();
    }

    private synchronized c<T> saver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
        }
        return modelSaver;
    }

    public boolean save(T model, i wrapper) {
        return saver().save(this, model, wrapper);
    }

    public boolean save(T model) {
        return save(model, databaseDefinition.getWrapper());
    }

    public long insert(T model) {
        return saver().insert(this, model, databaseDefinition.getWrapper());
    }

    public boolean update(T model) {
        return saver().update(this, model, databaseDefinition.getWrapper());
    }

    public boolean delete(T model) {
        return saver().delete(this, model, databaseDefinition.getWrapper());
    }
}
