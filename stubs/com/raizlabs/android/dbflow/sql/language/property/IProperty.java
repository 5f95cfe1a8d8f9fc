/* Replacement for DBFlow 4's IProperty under its own name. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.a.a;

public interface IProperty extends a {
}
