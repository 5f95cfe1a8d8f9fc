/*
 * Maps the eight fields of StudyInfoTable to the `StudyInfoTable` table, whose composite primary
 * key is word_id plus study_flag. The create, insert, update and delete SQL strings list the
 * columns in one order, and the bind methods fill the placeholders in that order. loadFromCursor
 * reads columns back by their unquoted names. getPrimaryConditionClause, exists, the update WHERE
 * and the delete statement all use both key columns, so the same word_id with a different
 * study_flag counts as a separate row.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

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

public final class StudyInfoTable_Table extends e<StudyInfoTable> {
    /**
     * word_id and study_flag together form the primary key, so neither alone identifies a row.
     */
    public static final b<String> word_id;

    public static final b<Integer> study_flag;

    public static final b<String> uid;

    public static final b<String> tag_id;

    public static final b<String> study_time;

    public static final b<Long> study_duration;

    public static final b<Integer> study_result;

    public static final b<String> device_id;

    /**
     * Holds the eight properties in the column order of the SQL strings, starting with the two key
     * columns.
     */
    public static final a[] ALL_COLUMN_PROPERTIES;

    public StudyInfoTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StudyInfoTable> getModelClass() {
        return StudyInfoTable.class;
    }

    @Override
    public final n getPrimaryConditionClause(StudyInfoTable model) {
        // Both key conditions are added, and study_flag is boxed so it can be compared. For
        // example, word_id "w1" with flag 0 and word_id "w1" with flag 1 are separate records.
        n clause = n.i();
        clause.b(word_id.a(model.word_id));
        clause.b(study_flag.a(Integer.valueOf(model.study_flag)));
        return clause;
    }

    @Override
    public final b getProperty(String columnName) {
        // The case order differs from the column order, which is harmless in a switch. Any name
        // not matching one of the eight quoted labels throws IllegalArgumentException.
        switch (c_2.c(columnName)) {
            case "`study_result`":
                return study_result;
            case "`study_time`":
                return study_time;
            case "`tag_id`":
                return tag_id;
            case "`study_flag`":
                return study_flag;
            case "`uid`":
                return uid;
            case "`word_id`":
                return word_id;
            case "`device_id`":
                return device_id;
            case "`study_duration`":
                return study_duration;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getTableName() {
        return "`StudyInfoTable`";
    }

    @Override
    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, StudyInfoTable model) {
        values.put("`word_id`", model.word_id);
        values.put("`study_flag`", Integer.valueOf(model.study_flag));
        values.put("`uid`", model.uid);
        values.put("`tag_id`", model.tag_id);
        values.put("`study_time`", model.study_time);
        // study_duration is the only long field; it is boxed as Long and stored in an INTEGER
        // column.
        values.put("`study_duration`", Long.valueOf(model.study_duration));
        values.put("`study_result`", Integer.valueOf(model.study_result));
        values.put("`device_id`", model.device_id);
    }

    @Override
    public final void bindToInsertStatement(g statement, StudyInfoTable model, int start) {
        // Positions start+1 to start+8 follow the column list of getCompiledStatementQuery.
        statement.b(start + 1, model.word_id);
        statement.a(start + 2, model.study_flag);
        statement.b(start + 3, model.uid);
        statement.b(start + 4, model.tag_id);
        statement.b(start + 5, model.study_time);
        statement.a(start + 6, model.study_duration);
        statement.a(start + 7, model.study_result);
        statement.b(start + 8, model.device_id);
    }

    @Override
    public final void bindToUpdateStatement(g statement, StudyInfoTable model) {
        // Positions 1 to 8 fill the SET list, and positions 9 and 10 fill WHERE `word_id`=? AND
        // `study_flag`=? from the model's current values. Changing either key field on the model
        // therefore targets the row with the new key.
        statement.b(1, model.word_id);
        statement.a(2, model.study_flag);
        statement.b(3, model.uid);
        statement.b(4, model.tag_id);
        statement.b(5, model.study_time);
        statement.a(6, model.study_duration);
        statement.a(7, model.study_result);
        statement.b(8, model.device_id);
        statement.b(9, model.word_id);
        statement.a(10, model.study_flag);
    }

    @Override
    public final void bindToDeleteStatement(g statement, StudyInfoTable model) {
        // Fills word_id and then study_flag, matching the order of the two placeholders in
        // getDeleteStatementQuery.
        statement.b(1, model.word_id);
        statement.a(2, model.study_flag);
    }

    @Override
    public final void loadFromCursor(j cursor, StudyInfoTable model) {
        model.word_id = cursor.a("word_id");
        model.study_flag = cursor.b("study_flag");
        model.uid = cursor.a("uid");
        model.tag_id = cursor.a("tag_id");
        model.study_time = cursor.a("study_time");
        // study_duration is read into the long field, while study_flag and study_result go into
        // int fields.
        model.study_duration = cursor.c("study_duration");
        model.study_result = cursor.b("study_result");
        model.device_id = cursor.a("device_id");
    }

    @Override
    public final boolean exists(StudyInfoTable model, i wrapper) {
        // Evaluates StudyInfoTable.class against the clause with both key columns through the
        // wrapper, so both word_id and study_flag must match.
        return q.b().a(StudyInfoTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // PRIMARY KEY(`word_id`, `study_flag`) makes the pair unique; study_duration, a long in
        // the model, is stored as INTEGER.
        return "CREATE TABLE IF NOT EXISTS `StudyInfoTable`(`word_id` TEXT, `study_flag` INTEGER, `uid` TEXT, `tag_id` TEXT, `study_time` TEXT, `study_duration` INTEGER, `study_result` INTEGER, `device_id` TEXT, PRIMARY KEY(`word_id`, `study_flag`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `StudyInfoTable` SET `word_id`=?,`study_flag`=?,`uid`=?,`tag_id`=?,`study_time`=?,`study_duration`=?,`study_result`=?,`device_id`=? WHERE `word_id`=? AND `study_flag`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `StudyInfoTable`(`word_id`,`study_flag`,`uid`,`tag_id`,`study_time`,`study_duration`,`study_result`,`device_id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StudyInfoTable` WHERE `word_id`=? AND `study_flag`=?";
    }

    @Override
    public final StudyInfoTable newInstance() {
        return new StudyInfoTable();
    }

    static {
        word_id = new b(StudyInfoTable.class, "word_id");
        study_flag = new b(StudyInfoTable.class, "study_flag");
        uid = new b(StudyInfoTable.class, "uid");
        tag_id = new b(StudyInfoTable.class, "tag_id");
        study_time = new b(StudyInfoTable.class, "study_time");
        study_duration = new b(StudyInfoTable.class, "study_duration");
        study_result = new b(StudyInfoTable.class, "study_result");
        device_id = new b(StudyInfoTable.class, "device_id");
        // The order must match the column order of the SQL strings.
        ALL_COLUMN_PROPERTIES = new a[]{word_id, study_flag, uid, tag_id, study_time, study_duration, study_result, device_id};
    }
}
