/* Replacement for DBFlow 4's FlowCursor (shortened name structure.b.j): a cursor with by-name
 * getters that answer a default for a missing column or a NULL value. */
package com.raizlabs.android.dbflow.structure.b;

import android.database.Cursor;

public interface j extends Cursor {
    /** getStringOrDefault */
    default String a(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    /** getIntOrDefault */
    default int b(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    /** getLongOrDefault */
    default long c(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getLong(index) : 0L;
    }

    /** getLongOrDefault, as EbbinghausRecordTable_Table calls it */
    default long e(String column) {
        return c(column);
    }

    /** getBoolean */
    default boolean d(int index) {
        return getInt(index) == 1;
    }

    /** getBoolean, as SearchWordTable_Table calls it */
    default boolean i(int index) {
        return d(index);
    }
}
