/* Replacement for DBFlow 4's Update: an UPDATE before its SET is given. */
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** set */
    public Where<T> a(p... assignments) {
        return new Where<>(table, "UPDATE ", assignments);
    }
}
