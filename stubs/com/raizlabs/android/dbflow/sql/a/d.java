/* Replacement for DBFlow 4's UpdateTableMigration (shortened name sql.a.d): an UPDATE of a table
 * with the SET and WHERE given before it runs; a() (onPostMigrate) releases them. */
package com.raizlabs.android.dbflow.sql.a;

import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d<T> extends BaseMigration {
    private final Class<T> table;
    private final List<p> assignments = new ArrayList<>();
    private final List<p> conditions = new ArrayList<>();

    public d(Class<T> table) {
        this.table = table;
    }

    /** set */
    public d<T> a(p... assignments) {
        this.assignments.addAll(Arrays.asList(assignments));
        return this;
    }

    /** where */
    public d<T> b(p... conditions) {
        this.conditions.addAll(Arrays.asList(conditions));
        return this;
    }

    @Override
    public void migrate(i database) {
        if (!assignments.isEmpty()) {
            q.a(table).a(assignments.toArray(new p[0])).a(conditions.toArray(new p[0])).execute(database.getDatabase());
        }
    }

    @Override
    public void a() {
        assignments.clear();
        conditions.clear();
    }
}
