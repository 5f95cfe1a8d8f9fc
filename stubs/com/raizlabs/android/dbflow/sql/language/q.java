/* Replacement for DBFlow 4's SQLite query starter (shortened name sql.language.q): select, count,
 * update and delete. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.a.a;

public class q {
    /** select; no property means every column */
    public static Select a(a... properties) {
        StringBuilder columns = new StringBuilder();
        for (a property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.c().getQuery());
        }
        return new Select(columns.length() > 0 ? columns.toString() : "*");
    }

    /** selectCountOf() */
    public static Select b() {
        return new Select("COUNT(*)");
    }

    /** update */
    public static <T> Update<T> a(Class<T> table) {
        return new Update<>(table);
    }

    /** delete */
    public static <T> Where<T> b(Class<T> table) {
        return new Where<>(table, "DELETE FROM ", null);
    }
}
