/* Replacement for DBFlow 4's DatabaseDefinition under its own name, as three table adapters name
 * it; the work is done by config.b, the name the rest of the code uses. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public abstract class DatabaseDefinition extends b {
    protected DatabaseDefinition(Context context, String name, int version) {
        super(context, name, version);
    }
}
