/* Replacement for DBFlow 4's AutoIncrementModelSaver (shortened name sql.c.a): the saver of a
 * table with an AUTOINCREMENT key; sql.c.c already writes the new key back through
 * updateAutoIncrement, which only such tables implement. */
package com.raizlabs.android.dbflow.sql.c;

public class a<T> extends c<T> {
}
