/* Replacement for DBFlow 4's ModelSaver under its own name; the work is in sql.c.c. */
package com.raizlabs.android.dbflow.sql.saveable;

public class ModelSaver<T> extends com.raizlabs.android.dbflow.sql.c.c<T> {
}
