/* Replacement for DBFlow 4's Select: what a query reads, before its table is named. */
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    /** from */
    public <T> Where<T> a(Class<T> table) {
        return new Where<>(table, "SELECT " + columns + " FROM ", null);
    }
}
