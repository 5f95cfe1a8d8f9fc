/* Replacement for DBFlow 4's ModelSaver (shortened name sql.c.c): runs a table adapter's insert,
 * update and delete statements for one model. */
package com.raizlabs.android.dbflow.sql.c;

import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.e;

/**
 * Unlike DBFlow's ModelSaver, which notifies model-change listeners after a successful save,
 * insert, update or delete, this stub sends no notifications at all.
 */
public class c<T> {

    /** Updates the row when it exists, else inserts it. */
    public synchronized boolean save(e<T> adapter, T model, i wrapper) {
        boolean exists = adapter.exists(model, wrapper);
        if (exists) {
            exists = update(adapter, model, wrapper);
        }
        return exists || insert(adapter, model, wrapper) > -1;
    }

    public synchronized long insert(e<T> adapter, T model, i wrapper) {
        DatabaseStatement statement = new DatabaseStatement(wrapper.getDatabase().compileStatement(adapter.getInsertStatementQuery()));
        try {
            adapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                adapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(e<T> adapter, T model, i wrapper) {
        DatabaseStatement statement = new DatabaseStatement(wrapper.getDatabase().compileStatement(adapter.getUpdateStatementQuery()));
        try {
            adapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(e<T> adapter, T model, i wrapper) {
        DatabaseStatement statement = new DatabaseStatement(wrapper.getDatabase().compileStatement(adapter.getDeleteStatementQuery()));
        try {
            adapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                adapter.updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
