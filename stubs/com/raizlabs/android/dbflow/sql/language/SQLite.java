/* Replacement for DBFlow 4's SQLite under its own name; the work is in sql.language.q. */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite extends q {
}
