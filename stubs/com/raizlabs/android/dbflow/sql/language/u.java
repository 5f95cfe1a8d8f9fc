/* Replacement for DBFlow 4's OperatorGroup under a second shortened name (sql.language.u); the
 * work is in sql.language.n. */
package com.raizlabs.android.dbflow.sql.language;

public class u extends n {
    /** clause */
    public static u i() {
        return new u();
    }
}
