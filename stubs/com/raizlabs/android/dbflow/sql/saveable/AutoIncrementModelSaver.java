/* Replacement for DBFlow 4's AutoIncrementModelSaver under its own name (see sql.c.a). */
package com.raizlabs.android.dbflow.sql.saveable;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
}
