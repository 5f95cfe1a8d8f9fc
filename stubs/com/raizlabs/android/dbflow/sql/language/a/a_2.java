/* Replacement for DBFlow 4's IProperty under a second shortened name (sql.language.a.a_2). */
package com.raizlabs.android.dbflow.sql.language.a;

public interface a_2 extends a {
}
