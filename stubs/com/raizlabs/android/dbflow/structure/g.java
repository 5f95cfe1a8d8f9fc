/* Replacement for DBFlow 4's ModelAdapter under a second shortened name (structure.g), used by
 * three table adapters; all the work is in structure.e. */
package com.raizlabs.android.dbflow.structure;

public abstract class g<T> extends e<T> {
    public g(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }
}
