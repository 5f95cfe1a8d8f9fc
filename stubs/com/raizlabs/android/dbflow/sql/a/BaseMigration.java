/* Replacement for DBFlow 4's BaseMigration: a step run when the database is brought up to a
 * version, as c() (onPreMigrate), migrate, then a() (onPostMigrate). */
package com.raizlabs.android.dbflow.sql.a;

import com.raizlabs.android.dbflow.structure.b.i;

public abstract class BaseMigration {
    /** onPreMigrate */
    public void c() {
    }

    public abstract void migrate(i database);

    /** onPostMigrate */
    public void a() {
    }
}
