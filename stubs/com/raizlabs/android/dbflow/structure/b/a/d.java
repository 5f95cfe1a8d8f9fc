/* Replacement for DBFlow 4's ITransaction (shortened name structure.b.a.d): a body run inside a
 * database transaction. */
package com.raizlabs.android.dbflow.structure.b.a;

import com.raizlabs.android.dbflow.structure.b.i;

public interface d {
    /** execute */
    void a(i databaseWrapper);
}
