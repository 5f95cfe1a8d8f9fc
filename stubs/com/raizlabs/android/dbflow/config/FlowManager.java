/* Replacement for DBFlow 4's FlowManager (com.raizlabs.android.dbflow.config.FlowManager): the
 * registry of the app's database definition and of its table adapters. */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.e;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static final Map<Class<?>, b> databases = new HashMap<>();
    private static final Map<Class<?>, e<?>> adapters = new HashMap<>();

    /** Registers a database definition (and its tables), replacing one of the same class. */
    public static synchronized void init(b database) {
        b old = databases.put(database.getClass(), database);
        if (old != null) {
            old.close();
        }
        adapters.putAll(database.getModelAdapters());
    }

    /** getDatabase: the definition registered under its class. */
    public static synchronized b c(Class<?> databaseClass) {
        b database = databases.get(databaseClass);
        if (database == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not initialised");
        }
        return database;
    }

    /** getModelAdapter: the adapter of a table class. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> e<T> h(Class<T> modelClass) {
        e<T> adapter = (e<T>) adapters.get(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("No table registered for " + modelClass.getName());
        }
        return adapter;
    }
}
