/* Replacement for DBFlow 4's IProperty (shortened name sql.language.a.a): a table column. */
package com.raizlabs.android.dbflow.sql.language.a;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

public interface a {
    /** getNameAlias */
    NameAlias c();
}
