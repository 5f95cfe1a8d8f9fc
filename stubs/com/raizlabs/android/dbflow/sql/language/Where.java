/* Replacement for DBFlow 4's From / Set / Where: a statement on one table with its conditions,
 * order, limit and offset, run in SQLite with every value bound as a parameter. */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.a.a;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.e;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Class<T> table;
    private final String statement;
    private final p[] assignments;
    private final n conditions = new n();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    Where(Class<T> table, String statement, p[] assignments) {
        this.table = table;
        this.statement = statement;
        this.assignments = assignments;
    }

    /** where / and */
    public Where<T> a(p... conditions) {
        for (p condition : conditions) {
            this.conditions.b(condition);
        }
        return this;
    }

    /** or */
    public Where<T> b(p condition) {
        conditions.a(condition);
        return this;
    }

    /** orderBy */
    public Where<T> a(a property, boolean ascending) {
        orderBy.append(orderBy.length() > 0 ? "," : "").append(property.c().getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    /** limit */
    public Where<T> a(int limit) {
        this.limit = limit;
        return this;
    }

    /** offset */
    public Where<T> b(int offset) {
        this.offset = offset;
        return this;
    }

    /** queryList */
    public List<T> d() {
        e<T> adapter = FlowManager.h(table);
        List<T> models = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql(statement, args, true), strings(args));
        try {
            FlowCursor flowCursor = new FlowCursor(cursor);
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(flowCursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** querySingle */
    public T e() {
        // DBFlow's querySingle always sets the limit to 1, but this stub keeps a limit that is
        // already set; for example, a(5).e() reads up to five rows and returns the first.
        if (limit < 0) {
            limit = 1;
        }
        List<T> models = d();
        return models.isEmpty() ? null : models.get(0);
    }

    /** count */
    public long h() {
        return count(database());
    }

    /** hasData */
    public boolean c(i wrapper) {
        return count(wrapper.getDatabase()) > 0;
    }

    /** hasData, as five table adapters call it */
    public boolean f(i wrapper) {
        return c(wrapper);
    }

    /** async: the statement runs when b() executes it */
    public Where<T> f() {
        // Unlike DBFlow's async(), which queues the statement on its transaction manager to run
        // off the calling thread, this stub runs nothing in the background; b() executes on the
        // caller's thread.
        return this;
    }

    /** execute (after async) */
    public void b() {
        k();
    }

    /** execute */
    public void k() {
        execute(database());
    }

    public void execute(SQLiteDatabase database) {
        List<Object> args = new ArrayList<>();
        String sql = sql(statement, args, true);
        if (statement.startsWith("SELECT")) {
            database.rawQuery(sql, strings(args)).close();
        } else {
            database.execSQL(sql, args.toArray());
        }
    }

    private long count(SQLiteDatabase database) {
        List<Object> args = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql("SELECT COUNT(*) FROM ", args, false), strings(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private SQLiteDatabase database() {
        return FlowManager.h(table).getDatabaseDefinition().getWritableDatabase();
    }

    private String sql(String start, List<Object> args, boolean ordered) {
        StringBuilder query = new StringBuilder(start).append(FlowManager.h(table).getTableName());
        if (assignments != null) {
            query.append(" SET ");
            for (int index = 0; index < assignments.length; index++) {
                t<?> assignment = (t<?>) assignments[index];
                query.append(index > 0 ? "," : "").append(assignment.column).append("=?");
                args.add(assignment.value);
            }
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditions(query, args);
        }
        if (ordered) {
            if (orderBy.length() > 0) {
                query.append(" ORDER BY ").append(orderBy);
            }
            if (limit >= 0 || offset >= 0) {
                query.append(" LIMIT ?");
                args.add(limit);
            }
            if (offset >= 0) {
                query.append(" OFFSET ?");
                args.add(offset);
            }
        }
        for (int index = 0; index < args.size(); index++) {
            if (args.get(index) instanceof Boolean) {
                args.set(index, (Boolean) args.get(index) ? 1 : 0);
            }
        }
        return query.toString();
    }

    private static String[] strings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = String.valueOf(args.get(index));
        }
        return strings;
    }
}
