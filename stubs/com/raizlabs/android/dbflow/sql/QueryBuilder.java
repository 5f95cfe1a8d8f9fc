/* Replacement for DBFlow 4's QueryBuilder under its own name; the work is in sql.c_2. */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder extends c_2 {
}
