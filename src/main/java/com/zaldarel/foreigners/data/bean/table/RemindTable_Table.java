/*
 * Maps RemindTable objects, holding an auto-increment id and a time string, to a SQLite table.
 * Inserts come in two forms. getInsertStatementQuery omits id and is filled by
 * bindToInsertStatement or bindToInsertValues. getCompiledStatementQuery adds id first and is
 * filled by bindToStatement or bindToContentValues. Updates, deletes and existence checks all
 * match on id, and updateAutoIncrement stores an assigned key back into the model.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.c.c;
import com.raizlabs.android.dbflow.sql.c_2;
import com.raizlabs.android.dbflow.sql.language.a.a;
import com.raizlabs.android.dbflow.sql.language.a.b;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.e;

public final class RemindTable_Table extends e<RemindTable> {
    public static final b<Long> id;
    public static final b<String> time;
    public static final a[] ALL_COLUMN_PROPERTIES;

    static {
        id = new b(RemindTable.class, "id");
        time = new b(RemindTable.class, "time");
        ALL_COLUMN_PROPERTIES = new a[]{id, time};
    }

    public RemindTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<RemindTable> getModelClass() {
        return RemindTable.class;
    }

    public final RemindTable newInstance() {
        return new RemindTable();
    }

    /**
     * The hashCode case narrows the candidates and equals confirms the back-quoted name. Anything
     * unmatched keeps columnIndex at -1 and throws IllegalArgumentException.
     */
    public final b getProperty(String columnName) {
        String name = c_2.c(columnName);
        int columnIndex = -1;
        switch (name.hashCode()) {
            case 2964037:
                if (name.equals("`id`")) {
                    columnIndex = 0;
                    break;
                }
                break;
            case -1436204333:
                if (name.equals("`time`")) {
                    columnIndex = 1;
                    break;
                }
                break;
        }
        switch (columnIndex) {
            case 0:
                return id;
            case 1:
                return time;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final String getTableName() {
        return "`RemindTable`";
    }

    /**
     * Only time is put, so the database can assign id on insert.
     */
    public final void bindToInsertValues(ContentValues contentValues, RemindTable model) {
        contentValues.put("`time`", model.time != null ? model.time : null);
    }

    /**
     * This adds id before the time value, for the insert form that names every column.
     */
    public final void bindToContentValues(ContentValues contentValues, RemindTable model) {
        contentValues.put("`id`", Long.valueOf(model.id));
        bindToInsertValues(contentValues, model);
    }

    public final void bindToInsertStatement(g statement, RemindTable model, int start) {
        statement.b(start + 1, model.time != null ? model.time : null);
    }

    /**
     * id is bound at position 1 and time at position 2 through bindToInsertStatement with start 1,
     * matching the two placeholders of getCompiledStatementQuery.
     */
    public final void bindToStatement(g statement, RemindTable model) {
        statement.a(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * There are three parameters: id and time for SET, then id for WHERE. The reminder is found by
     * its current id.
     */
    public final void bindToUpdateStatement(g statement, RemindTable model) {
        statement.a(1, model.id);
        statement.b(2, model.time != null ? model.time : null);
        statement.a(3, model.id);
    }

    public final void bindToDeleteStatement(g statement, RemindTable model) {
        statement.a(1, model.id);
    }

    public final void loadFromCursor(j cursor, RemindTable model) {
        model.id = cursor.c("id");
        model.time = cursor.a("time");
    }

    /**
     * An id of 0 or below, the default for a fresh object, returns false without running the
     * query.
     */
    public final boolean exists(RemindTable model, i wrapper) {
        if (!(model.id > 0) || !q.b().a(RemindTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper)) {
            return false;
        }
        return true;
    }

    public final n getPrimaryConditionClause(RemindTable model) {
        n clause = n.i();
        clause.b(id.a(Long.valueOf(model.id)));
        return clause;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final c<RemindTable> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.sql.c.a<>();
    }

    /**
     * This stores the database-assigned key as a long; a null Number throws NullPointerException.
     */
    public final void updateAutoIncrement(RemindTable model, Number id) {
        model.id = id.longValue();
    }

    public final Number getAutoIncrementingId(RemindTable model) {
        return Long.valueOf(model.id);
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `RemindTable` SET `id`=?,`time`=? WHERE `id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `RemindTable`(`time`) VALUES (?)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `RemindTable`(`id`,`time`) VALUES (?,?)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `RemindTable` WHERE `id`=?";
    }

    public final String getCreationQuery() {
        // AUTOINCREMENT on the INTEGER primary key produces the ids read back by
        // getAutoIncrementingId and written by updateAutoIncrement.
        return "CREATE TABLE IF NOT EXISTS `RemindTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` TEXT)";
    }
}
