/* Replacement for DBFlow 4's NameAlias: a column's name, plain and quoted. */
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {
    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    /** name */
    public String b() {
        return name;
    }

    public String getQuery() {
        return "`" + name + "`";
    }
}
