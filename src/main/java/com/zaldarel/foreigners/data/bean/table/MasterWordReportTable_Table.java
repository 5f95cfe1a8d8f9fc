/*
 * Maps MasterWordReportTable objects, holding an auto-increment id plus course and word id
 * strings, to a SQLite table. There are two insert forms. getInsertStatementQuery leaves out id so
 * the database assigns it, and bindToInsertStatement and bindToInsertValues fill it.
 * getCompiledStatementQuery includes id first and is filled by bindToStatement and
 * bindToContentValues. updateAutoIncrement writes an assigned id back into the model, and update,
 * delete and exists all match on id.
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

public final class MasterWordReportTable_Table extends e<MasterWordReportTable> {
    public static final b<Long> id;
    public static final b<String> course_id;
    public static final b<String> word_id;
    public static final a[] ALL_COLUMN_PROPERTIES;

    static {
        id = new b(MasterWordReportTable.class, "id");
        course_id = new b(MasterWordReportTable.class, "course_id");
        word_id = new b(MasterWordReportTable.class, "word_id");
        ALL_COLUMN_PROPERTIES = new a[]{id, course_id, word_id};
    }

    public MasterWordReportTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<MasterWordReportTable> getModelClass() {
        return MasterWordReportTable.class;
    }

    public final MasterWordReportTable newInstance() {
        return new MasterWordReportTable();
    }

    /**
     * Matching is two-step: the string's hashCode picks a case, and equals confirms the exact
     * back-quoted name. A name with no matching hash, or a colliding hash with different text,
     * leaves columnIndex at -1 and throws IllegalArgumentException.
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
            case 1782524129:
                if (name.equals("`course_id`")) {
                    columnIndex = 1;
                    break;
                }
                break;
            case -1688233904:
                if (name.equals("`word_id`")) {
                    columnIndex = 2;
                    break;
                }
                break;
        }
        switch (columnIndex) {
            case 0:
                return id;
            case 1:
                return course_id;
            case 2:
                return word_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final String getTableName() {
        return "`MasterWordReportTable`";
    }

    /**
     * id is left out so this set of values suits the insert form in which the database assigns the
     * key.
     */
    public final void bindToInsertValues(ContentValues contentValues, MasterWordReportTable model) {
        contentValues.put("`course_id`", model.course_id != null ? model.course_id : null);
        contentValues.put("`word_id`", model.word_id != null ? model.word_id : null);
    }

    /**
     * This puts id first, then reuses bindToInsertValues for the two text columns, so both value
     * sets stay in step.
     */
    public final void bindToContentValues(ContentValues contentValues, MasterWordReportTable model) {
        contentValues.put("`id`", Long.valueOf(model.id));
        bindToInsertValues(contentValues, model);
    }

    public final void bindToInsertStatement(g statement, MasterWordReportTable model, int start) {
        statement.b(start + 1, model.course_id != null ? model.course_id : null);
        statement.b(start + 2, model.word_id != null ? model.word_id : null);
    }

    /**
     * id takes position 1, and bindToInsertStatement is called with start 1, so course_id lands at
     * 2 and word_id at 3. These match the three placeholders of getCompiledStatementQuery. With
     * start 0 the same helper fills positions 1 and 2 of getInsertStatementQuery.
     */
    public final void bindToStatement(g statement, MasterWordReportTable model) {
        statement.a(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * There are four parameters: id, course_id and word_id for SET, then id again for WHERE. The
     * row is located by the model's current id.
     */
    public final void bindToUpdateStatement(g statement, MasterWordReportTable model) {
        statement.a(1, model.id);
        statement.b(2, model.course_id != null ? model.course_id : null);
        statement.b(3, model.word_id != null ? model.word_id : null);
        statement.a(4, model.id);
    }

    public final void bindToDeleteStatement(g statement, MasterWordReportTable model) {
        statement.a(1, model.id);
    }

    public final void loadFromCursor(j cursor, MasterWordReportTable model) {
        model.id = cursor.c("id");
        model.course_id = cursor.a("course_id");
        model.word_id = cursor.a("word_id");
    }

    /**
     * A model with id 0 or less, such as a new object whose long field is still 0, is reported as
     * absent without querying. Only a positive id reaches the database check.
     */
    public final boolean exists(MasterWordReportTable model, i wrapper) {
        if (!(model.id > 0) || !q.b().a(MasterWordReportTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper)) {
            return false;
        }
        return true;
    }

    public final n getPrimaryConditionClause(MasterWordReportTable model) {
        n clause = n.i();
        clause.b(id.a(Long.valueOf(model.id)));
        return clause;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final c<MasterWordReportTable> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.sql.c.a<>();
    }

    /**
     * The generated key is narrowed to long with longValue; a null Number would throw
     * NullPointerException.
     */
    public final void updateAutoIncrement(MasterWordReportTable model, Number id) {
        model.id = id.longValue();
    }

    public final Number getAutoIncrementingId(MasterWordReportTable model) {
        return Long.valueOf(model.id);
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `MasterWordReportTable` SET `id`=?,`course_id`=?,`word_id`=? WHERE `id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `MasterWordReportTable`(`course_id`,`word_id`) VALUES (?,?)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `MasterWordReportTable`(`id`,`course_id`,`word_id`) VALUES (?,?,?)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MasterWordReportTable` WHERE `id`=?";
    }

    public final String getCreationQuery() {
        // AUTOINCREMENT on the INTEGER primary key makes SQLite hand out the ids that
        // updateAutoIncrement later stores.
        return "CREATE TABLE IF NOT EXISTS `MasterWordReportTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `course_id` TEXT, `word_id` TEXT)";
    }
}
