/* Replacement for DBFlow 4's DatabaseWrapper (shortened name structure.b.i): the open database
 * handed to transactions, migrations and exists checks. */
package com.raizlabs.android.dbflow.structure.b;

import android.database.sqlite.SQLiteDatabase;

public interface i {
    SQLiteDatabase getDatabase();
}
