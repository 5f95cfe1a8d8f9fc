/* Replacement for DBFlow 4's DatabaseStatement (shortened name structure.b.g): the compiled
 * statement the table adapters bind their columns to. */
package com.raizlabs.android.dbflow.structure.b;

public interface g {
    /** bindLong */
    void a(int index, long value);

    /** bindStringOrNull */
    void b(int index, String value);
}
