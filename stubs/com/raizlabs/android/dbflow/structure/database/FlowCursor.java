/* Replacement for DBFlow 4's FlowCursor under its own name: wraps an android Cursor. */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.raizlabs.android.dbflow.structure.b.j;

public class FlowCursor extends CursorWrapper implements j {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }
}
