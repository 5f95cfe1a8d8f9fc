/* Replacement for DBFlow 4's Property under its own name; the work is in sql.language.a.b. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.a.b;

public class Property<T> extends b<T> implements IProperty {
    public Property(Class<?> table, String name) {
        super(table, name);
    }
}
