/* Replacement for DBFlow 4's QueryBuilder (shortened name sql.c_2): the quoting of column names. */
package com.raizlabs.android.dbflow.sql;

public class c_2 {
    /** quoteIfNeeded */
    public static String c(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }

    /** quoteIfNeeded, as three table adapters call it */
    public static String f(String name) {
        return c(name);
    }
}
