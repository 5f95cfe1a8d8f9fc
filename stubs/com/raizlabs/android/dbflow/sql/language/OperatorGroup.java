/* Replacement for DBFlow 4's OperatorGroup under its own name; the work is in sql.language.n. */
package com.raizlabs.android.dbflow.sql.language;

public class OperatorGroup extends n {
    /** clause */
    public static OperatorGroup i() {
        return new OperatorGroup();
    }
}
