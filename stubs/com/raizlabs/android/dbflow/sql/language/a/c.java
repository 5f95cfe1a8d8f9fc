/* Replacement for DBFlow 4's Property under a second shortened name (sql.language.a.c). */
package com.raizlabs.android.dbflow.sql.language.a;

public class c<T> extends b<T> implements a_2 {
    public c(Class<?> table, String name) {
        super(table, name);
    }
}
