/* Replacement for DBFlow 4's SQLite under a second shortened name (sql.language.x). */
package com.raizlabs.android.dbflow.sql.language;

public class x extends q {
}
