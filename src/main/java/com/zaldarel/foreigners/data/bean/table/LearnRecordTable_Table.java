/*
 * Maps LearnRecordTable objects to and from a SQLite table whose primary key is the text column
 * test_date. The static block builds one column descriptor per field, and getProperty and
 * getAllColumnProperties hand out those same objects. The bind methods copy the twelve model
 * fields into ContentValues or numbered statement parameters, in the order of the SQL strings at
 * the end of the class. loadFromCursor copies them back. Booleans are stored as INTEGER 1 or 0,
 * and update, delete and the existence check all locate a row by test_date alone, so there is one
 * row per date value.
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

public final class LearnRecordTable_Table extends e<LearnRecordTable> {
    /**
     * Each descriptor is built from LearnRecordTable.class and the bare column name, and
     * getPrimaryConditionClause uses test_date's descriptor to match rows.
     */
    public static final b<String> test_date;
    public static final b<Boolean> exercise_type;
    public static final b<String> right_ids;
    public static final b<String> error_ids;
    public static final b<Integer> right_num;
    public static final b<Integer> error_num;
    public static final b<Integer> study_time;
    public static final b<Boolean> is_complete_goal;
    public static final b<String> strengthen_right_ids;
    public static final b<String> strengthen_error_ids;
    public static final b<Integer> strengthen_right_num;
    public static final b<Integer> strengthen_error_num;
    /**
     * This holds the same twelve descriptors, in the column order of the CREATE and INSERT
     * strings; getAllColumnProperties returns this shared array itself, so writing into the result
     * changes it for every caller.
     */
    public static final a[] ALL_COLUMN_PROPERTIES;

    static {
        test_date = new b(LearnRecordTable.class, "test_date");
        exercise_type = new b(LearnRecordTable.class, "exercise_type");
        right_ids = new b(LearnRecordTable.class, "right_ids");
        error_ids = new b(LearnRecordTable.class, "error_ids");
        right_num = new b(LearnRecordTable.class, "right_num");
        error_num = new b(LearnRecordTable.class, "error_num");
        study_time = new b(LearnRecordTable.class, "study_time");
        is_complete_goal = new b(LearnRecordTable.class, "is_complete_goal");
        strengthen_right_ids = new b(LearnRecordTable.class, "strengthen_right_ids");
        strengthen_error_ids = new b(LearnRecordTable.class, "strengthen_error_ids");
        strengthen_right_num = new b(LearnRecordTable.class, "strengthen_right_num");
        strengthen_error_num = new b(LearnRecordTable.class, "strengthen_error_num");
        ALL_COLUMN_PROPERTIES = new a[]{test_date, exercise_type, right_ids, error_ids, right_num, error_num, study_time, is_complete_goal, strengthen_right_ids, strengthen_error_ids, strengthen_right_num, strengthen_error_num};
    }

    public LearnRecordTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<LearnRecordTable> getModelClass() {
        return LearnRecordTable.class;
    }

    public final LearnRecordTable newInstance() {
        return new LearnRecordTable();
    }

    public final b getProperty(String columnName) {
        // The switch compares against back-quoted names, so "`right_num`" yields right_num; any
        // other name, such as a column of another table, falls to the default and throws
        // IllegalArgumentException.
        switch (c_2.c(columnName)) {
            case "`test_date`":
                return test_date;
            case "`exercise_type`":
                return exercise_type;
            case "`right_ids`":
                return right_ids;
            case "`error_ids`":
                return error_ids;
            case "`right_num`":
                return right_num;
            case "`error_num`":
                return error_num;
            case "`study_time`":
                return study_time;
            case "`is_complete_goal`":
                return is_complete_goal;
            case "`strengthen_right_ids`":
                return strengthen_right_ids;
            case "`strengthen_error_ids`":
                return strengthen_error_ids;
            case "`strengthen_right_num`":
                return strengthen_right_num;
            case "`strengthen_error_num`":
                return strengthen_error_num;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final String getTableName() {
        return "`LearnRecordTable`";
    }

    /**
     * Keys are the back-quoted column names used in the CREATE statement, and a null string field
     * is put as a null value.
     */
    public final void bindToInsertValues(ContentValues contentValues, LearnRecordTable model) {
        int exerciseType;
        // This starts at 1 and drops to 0 only when is_complete_goal is false, so the stored flag
        // is always 0 or 1.
        int completeGoal = 1;
        contentValues.put("`test_date`", model.test_date != null ? model.test_date : null);
        if (model.exercise_type) {
            exerciseType = 1;
        } else {
            exerciseType = 0;
        }
        // exercise_type goes in as an Integer, 1 for true and 0 for false, matching the INTEGER
        // column type.
        contentValues.put("`exercise_type`", Integer.valueOf(exerciseType));
        contentValues.put("`right_ids`", model.right_ids != null ? model.right_ids : null);
        contentValues.put("`error_ids`", model.error_ids != null ? model.error_ids : null);
        contentValues.put("`right_num`", Integer.valueOf(model.right_num));
        contentValues.put("`error_num`", Integer.valueOf(model.error_num));
        contentValues.put("`study_time`", Integer.valueOf(model.study_time));
        if (!model.is_complete_goal) {
            completeGoal = 0;
        }
        contentValues.put("`is_complete_goal`", Integer.valueOf(completeGoal));
        contentValues.put("`strengthen_right_ids`", model.strengthen_right_ids != null ? model.strengthen_right_ids : null);
        contentValues.put("`strengthen_error_ids`", model.strengthen_error_ids != null ? model.strengthen_error_ids : null);
        contentValues.put("`strengthen_right_num`", Integer.valueOf(model.strengthen_right_num));
        contentValues.put("`strengthen_error_num`", Integer.valueOf(model.strengthen_error_num));
    }

    /**
     * Values are bound at positions start+1 to start+12. For start 0, the trace is: test_date at
     * 1, exercise_type at 2 and right_ids at 3; then start becomes 4, giving error_ids 4 to
     * study_time 7; then start becomes 8, giving is_complete_goal 8 and strengthen_right_ids 9;
     * then start becomes 10, giving strengthen_error_ids 10 to strengthen_error_num 12. Those
     * twelve positions are the twelve placeholders of getCompiledStatementQuery.
     */
    public final void bindToInsertStatement(g statement, LearnRecordTable model, int start) {
        long exerciseType;
        long completeGoal = 1;
        statement.b(start + 1, model.test_date != null ? model.test_date : null);
        if (model.exercise_type) {
            exerciseType = 1;
        } else {
            exerciseType = 0;
        }
        statement.a(start + 2, exerciseType);
        statement.b(start + 3, model.right_ids != null ? model.right_ids : null);
        // Reassigning start here shifts the base for the next four parameters, so the offsets
        // +1..+3 below refer to positions start+5 to start+7 of the original value.
        start = start + 4;
        statement.b(start, model.error_ids != null ? model.error_ids : null);
        statement.a(start + 1, (long) model.right_num);
        statement.a(start + 2, (long) model.error_num);
        statement.a(start + 3, (long) model.study_time);
        start += 4;
        if (!model.is_complete_goal) {
            completeGoal = 0;
        }
        statement.a(start, completeGoal);
        statement.b(start + 1, model.strengthen_right_ids != null ? model.strengthen_right_ids : null);
        start = start + 2;
        statement.b(start, model.strengthen_error_ids != null ? model.strengthen_error_ids : null);
        statement.a(start + 1, (long) model.strengthen_right_num);
        statement.a(start + 2, (long) model.strengthen_error_num);
    }

    /**
     * Positions 1 to 12 follow the SET list of getUpdateStatementQuery, and position 13 fills its
     * WHERE clause.
     */
    public final void bindToUpdateStatement(g statement, LearnRecordTable model) {
        int exerciseType;
        long completeGoal;
        statement.b(1, model.test_date != null ? model.test_date : null);
        if (model.exercise_type) {
            exerciseType = 1;
        } else {
            exerciseType = 0;
        }
        statement.a(2, (long) exerciseType);
        statement.b(3, model.right_ids != null ? model.right_ids : null);
        statement.b(4, model.error_ids != null ? model.error_ids : null);
        statement.a(5, (long) model.right_num);
        statement.a(6, (long) model.error_num);
        statement.a(7, (long) model.study_time);
        if (model.is_complete_goal) {
            completeGoal = 1;
        } else {
            completeGoal = 0;
        }
        statement.a(8, completeGoal);
        statement.b(9, model.strengthen_right_ids != null ? model.strengthen_right_ids : null);
        statement.b(10, model.strengthen_error_ids != null ? model.strengthen_error_ids : null);
        statement.a(11, (long) model.strengthen_right_num);
        statement.a(12, (long) model.strengthen_error_num);
        // Binding the model's current test_date into the WHERE slot means the update finds the row
        // by date and rewrites the key with the same value. A changed date therefore matches a
        // different row, or none.
        statement.b(13, model.test_date != null ? model.test_date : null);
    }

    /**
     * The only placeholder in getDeleteStatementQuery is test_date, so every row with that date is
     * removed.
     */
    public final void bindToDeleteStatement(g statement, LearnRecordTable model) {
        statement.b(1, model.test_date != null ? model.test_date : null);
    }

    /**
     * Columns are read by bare name, without back quotes.
     */
    public final void loadFromCursor(j cursor, LearnRecordTable model) {
        model.test_date = cursor.a("test_date");
        int columnIndex = cursor.getColumnIndex("exercise_type");
        // A column index of -1 (column absent from the result) or a NULL value leaves the flag
        // false instead of reading the column.
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.exercise_type = false;
        } else {
            model.exercise_type = cursor.d(columnIndex);
        }
        model.right_ids = cursor.a("right_ids");
        model.error_ids = cursor.a("error_ids");
        model.right_num = cursor.b("right_num");
        model.error_num = cursor.b("error_num");
        model.study_time = cursor.b("study_time");
        // is_complete_goal follows the same rule as exercise_type above: absent or NULL reads as
        // false.
        columnIndex = cursor.getColumnIndex("is_complete_goal");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.is_complete_goal = false;
        } else {
            model.is_complete_goal = cursor.d(columnIndex);
        }
        model.strengthen_right_ids = cursor.a("strengthen_right_ids");
        model.strengthen_error_ids = cursor.a("strengthen_error_ids");
        model.strengthen_right_num = cursor.b("strengthen_right_num");
        model.strengthen_error_num = cursor.b("strengthen_error_num");
    }

    /**
     * Runs a query on LearnRecordTable filtered by getPrimaryConditionClause and returns its
     * result. There is no guard on the key value before the query, so a model whose test_date is
     * null is still looked up.
     */
    public final boolean exists(LearnRecordTable model, i wrapper) {
        return q.b().a(LearnRecordTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * The clause carries a single condition, built from the test_date descriptor and
     * model.test_date; the update, delete and exists paths all key on this one column.
     */
    public final n getPrimaryConditionClause(LearnRecordTable model) {
        n clause = n.i();
        clause.b(test_date.a(model.test_date));
        return clause;
    }

    public final String getUpdateStatementQuery() {
        // There are thirteen placeholders: twelve SET values and one WHERE test_date. This count
        // and order must stay in step with bindToUpdateStatement.
        return "UPDATE `LearnRecordTable` SET `test_date`=?,`exercise_type`=?,`right_ids`=?,`error_ids`=?,`right_num`=?,`error_num`=?,`study_time`=?,`is_complete_goal`=?,`strengthen_right_ids`=?,`strengthen_error_ids`=?,`strengthen_right_num`=?,`strengthen_error_num`=? WHERE `test_date`=?";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `LearnRecordTable`(`test_date`,`exercise_type`,`right_ids`,`error_ids`,`right_num`,`error_num`,`study_time`,`is_complete_goal`,`strengthen_right_ids`,`strengthen_error_ids`,`strengthen_right_num`,`strengthen_error_num`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LearnRecordTable` WHERE `test_date`=?";
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run repeatedly without failing. Boolean fields use INTEGER
        // columns, and the id lists use TEXT.
        return "CREATE TABLE IF NOT EXISTS `LearnRecordTable`(`test_date` TEXT, `exercise_type` INTEGER, `right_ids` TEXT, `error_ids` TEXT, `right_num` INTEGER, `error_num` INTEGER, `study_time` INTEGER, `is_complete_goal` INTEGER, `strengthen_right_ids` TEXT, `strengthen_error_ids` TEXT, `strengthen_right_num` INTEGER, `strengthen_error_num` INTEGER, PRIMARY KEY(`test_date`))";
    }
}
