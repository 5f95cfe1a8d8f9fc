/*
 * Maps the fifteen public fields of StatDetail to the `StatDetail` table, whose only primary key
 * is user_id. The create, insert, update and delete SQL strings list the columns in one fixed
 * order, and the three bind methods fill those placeholders in that same order. loadFromCursor
 * reads each column back by its unquoted name. The static block builds one column property per
 * field and gathers them in ALL_COLUMN_PROPERTIES for getProperty and getAllColumnProperties. The
 * user_id clause built by getPrimaryConditionClause feeds exists and matches the WHERE part of the
 * update and delete strings.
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

public final class StatDetail_Table extends e<StatDetail> {
    /**
     * user_id is the only primary-key column; every other property below is a plain data column.
     */
    public static final b<String> user_id;

    public static final b<Integer> master_words_count;

    public static final b<Integer> average_study_minutes;

    public static final b<Integer> total_study_days;

    public static final b<Integer> user_rank;

    public static final b<String> segment_rank;

    public static final b<String> right_rate;

    public static final b<Integer> total_study_minutes;

    public static final b<Integer> average_study_words;

    public static final b<Integer> star_count;

    public static final b<Integer> max_days;

    public static final b<String> three_star_rate;

    public static final b<Integer> complete_book_count;

    public static final b<Integer> share_count;

    public static final b<Integer> new_learnt_words_count;

    /**
     * Holds the fifteen properties in the same column order as the SQL strings; it is filled in
     * the static block at the end of the class.
     */
    public static final a[] ALL_COLUMN_PROPERTIES;

    public StatDetail_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StatDetail> getModelClass() {
        return StatDetail.class;
    }

    @Override
    public final n getPrimaryConditionClause(StatDetail model) {
        // The clause holds one condition, built from model.user_id, so exists treats any two
        // models with the same user_id as the same record.
        n clause = n.i();
        clause.b(user_id.a(model.user_id));
        return clause;
    }

    @Override
    public final b getProperty(String columnName) {
        // Every case label is a backtick-quoted column name and a string switch matches exactly,
        // so a name only resolves if c_2.c yields that quoted form; anything unmatched throws
        // IllegalArgumentException rather than returning null.
        switch (c_2.c(columnName)) {
            case "`user_id`":
                return user_id;
            case "`master_words_count`":
                return master_words_count;
            case "`average_study_minutes`":
                return average_study_minutes;
            case "`total_study_days`":
                return total_study_days;
            case "`user_rank`":
                return user_rank;
            case "`segment_rank`":
                return segment_rank;
            case "`right_rate`":
                return right_rate;
            case "`total_study_minutes`":
                return total_study_minutes;
            case "`average_study_words`":
                return average_study_words;
            case "`star_count`":
                return star_count;
            case "`max_days`":
                return max_days;
            case "`three_star_rate`":
                return three_star_rate;
            case "`complete_book_count`":
                return complete_book_count;
            case "`share_count`":
                return share_count;
            case "`new_learnt_words_count`":
                return new_learnt_words_count;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, the same form the SQL strings use for the table.
        return "`StatDetail`";
    }

    @Override
    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, StatDetail model) {
        // Keys are the backtick-quoted column names; int fields are boxed with Integer.valueOf,
        // and String fields are put as they are, so a null String field is stored as SQL NULL.
        values.put("`user_id`", model.user_id);
        values.put("`master_words_count`", Integer.valueOf(model.master_words_count));
        values.put("`average_study_minutes`", Integer.valueOf(model.average_study_minutes));
        values.put("`total_study_days`", Integer.valueOf(model.total_study_days));
        values.put("`user_rank`", Integer.valueOf(model.user_rank));
        values.put("`segment_rank`", model.segment_rank);
        values.put("`right_rate`", model.right_rate);
        values.put("`total_study_minutes`", Integer.valueOf(model.total_study_minutes));
        values.put("`average_study_words`", Integer.valueOf(model.average_study_words));
        values.put("`star_count`", Integer.valueOf(model.star_count));
        values.put("`max_days`", Integer.valueOf(model.max_days));
        values.put("`three_star_rate`", model.three_star_rate);
        values.put("`complete_book_count`", Integer.valueOf(model.complete_book_count));
        values.put("`share_count`", Integer.valueOf(model.share_count));
        values.put("`new_learnt_words_count`", Integer.valueOf(model.new_learnt_words_count));
    }

    @Override
    public final void bindToInsertStatement(g statement, StatDetail model, int start) {
        // Positions start+1 to start+15 follow the column list of getCompiledStatementQuery; with
        // start 0, user_id goes to 1 and new_learnt_words_count to 15. Moving a line here without
        // changing the query would write values into the wrong columns.
        statement.b(start + 1, model.user_id);
        statement.a(start + 2, model.master_words_count);
        statement.a(start + 3, model.average_study_minutes);
        statement.a(start + 4, model.total_study_days);
        statement.a(start + 5, model.user_rank);
        statement.b(start + 6, model.segment_rank);
        statement.b(start + 7, model.right_rate);
        statement.a(start + 8, model.total_study_minutes);
        statement.a(start + 9, model.average_study_words);
        statement.a(start + 10, model.star_count);
        statement.a(start + 11, model.max_days);
        statement.b(start + 12, model.three_star_rate);
        statement.a(start + 13, model.complete_book_count);
        statement.a(start + 14, model.share_count);
        statement.a(start + 15, model.new_learnt_words_count);
    }

    @Override
    public final void bindToUpdateStatement(g statement, StatDetail model) {
        // Positions 1 to 15 fill the SET list of getUpdateStatementQuery in column order.
        statement.b(1, model.user_id);
        statement.a(2, model.master_words_count);
        statement.a(3, model.average_study_minutes);
        statement.a(4, model.total_study_days);
        statement.a(5, model.user_rank);
        statement.b(6, model.segment_rank);
        statement.b(7, model.right_rate);
        statement.a(8, model.total_study_minutes);
        statement.a(9, model.average_study_words);
        statement.a(10, model.star_count);
        statement.a(11, model.max_days);
        statement.b(12, model.three_star_rate);
        statement.a(13, model.complete_book_count);
        statement.a(14, model.share_count);
        statement.a(15, model.new_learnt_words_count);
        // Position 16 is the WHERE `user_id`=? placeholder and takes the model's current user_id.
        // If user_id was changed on the model, the update looks for a row under the new id, not
        // the old one.
        statement.b(16, model.user_id);
    }

    @Override
    public final void bindToDeleteStatement(g statement, StatDetail model) {
        // Fills the single placeholder of getDeleteStatementQuery, so only user_id decides which
        // row is removed.
        statement.b(1, model.user_id);
    }

    @Override
    public final void loadFromCursor(j cursor, StatDetail model) {
        // Columns are looked up by unquoted name, unlike the quoted keys used for writing. Every
        // field of the passed model is overwritten: TEXT columns go into String fields and INTEGER
        // columns into int fields.
        model.user_id = cursor.a("user_id");
        model.master_words_count = cursor.b("master_words_count");
        model.average_study_minutes = cursor.b("average_study_minutes");
        model.total_study_days = cursor.b("total_study_days");
        model.user_rank = cursor.b("user_rank");
        model.segment_rank = cursor.a("segment_rank");
        model.right_rate = cursor.a("right_rate");
        model.total_study_minutes = cursor.b("total_study_minutes");
        model.average_study_words = cursor.b("average_study_words");
        model.star_count = cursor.b("star_count");
        model.max_days = cursor.b("max_days");
        model.three_star_rate = cursor.a("three_star_rate");
        model.complete_book_count = cursor.b("complete_book_count");
        model.share_count = cursor.b("share_count");
        model.new_learnt_words_count = cursor.b("new_learnt_words_count");
    }

    @Override
    public final boolean exists(StatDetail model, i wrapper) {
        // Combines StatDetail.class with the single primary-key clause and evaluates it through
        // the given wrapper, so the answer depends only on user_id.
        return q.b().a(StatDetail.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // String fields map to TEXT and int fields to INTEGER. IF NOT EXISTS lets this run without
        // error when the table already exists.
        return "CREATE TABLE IF NOT EXISTS `StatDetail`(`user_id` TEXT, `master_words_count` INTEGER, `average_study_minutes` INTEGER, `total_study_days` INTEGER, `user_rank` INTEGER, `segment_rank` TEXT, `right_rate` TEXT, `total_study_minutes` INTEGER, `average_study_words` INTEGER, `star_count` INTEGER, `max_days` INTEGER, `three_star_rate` TEXT, `complete_book_count` INTEGER, `share_count` INTEGER, `new_learnt_words_count` INTEGER, PRIMARY KEY(`user_id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The SET list and WHERE user_id placeholder are what bindToUpdateStatement fills at
        // positions 1 to 16.
        return "UPDATE `StatDetail` SET `user_id`=?,`master_words_count`=?,`average_study_minutes`=?,`total_study_days`=?,`user_rank`=?,`segment_rank`=?,`right_rate`=?,`total_study_minutes`=?,`average_study_words`=?,`star_count`=?,`max_days`=?,`three_star_rate`=?,`complete_book_count`=?,`share_count`=?,`new_learnt_words_count`=? WHERE `user_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Fifteen placeholders, in the order used by bindToInsertStatement and bindToInsertValues.
        return "INSERT INTO `StatDetail`(`user_id`,`master_words_count`,`average_study_minutes`,`total_study_days`,`user_rank`,`segment_rank`,`right_rate`,`total_study_minutes`,`average_study_words`,`star_count`,`max_days`,`three_star_rate`,`complete_book_count`,`share_count`,`new_learnt_words_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StatDetail` WHERE `user_id`=?";
    }

    @Override
    public final StatDetail newInstance() {
        // Relies on StatDetail having a no-argument constructor.
        return new StatDetail();
    }

    static {
        // Each property pairs StatDetail.class with the unquoted column name, the same names
        // loadFromCursor reads.
        user_id = new b(StatDetail.class, "user_id");
        master_words_count = new b(StatDetail.class, "master_words_count");
        average_study_minutes = new b(StatDetail.class, "average_study_minutes");
        total_study_days = new b(StatDetail.class, "total_study_days");
        user_rank = new b(StatDetail.class, "user_rank");
        segment_rank = new b(StatDetail.class, "segment_rank");
        right_rate = new b(StatDetail.class, "right_rate");
        total_study_minutes = new b(StatDetail.class, "total_study_minutes");
        average_study_words = new b(StatDetail.class, "average_study_words");
        star_count = new b(StatDetail.class, "star_count");
        max_days = new b(StatDetail.class, "max_days");
        three_star_rate = new b(StatDetail.class, "three_star_rate");
        complete_book_count = new b(StatDetail.class, "complete_book_count");
        share_count = new b(StatDetail.class, "share_count");
        new_learnt_words_count = new b(StatDetail.class, "new_learnt_words_count");
        // The array order must match the column order of the SQL strings.
        ALL_COLUMN_PROPERTIES = new a[]{user_id, master_words_count, average_study_minutes, total_study_days, user_rank, segment_rank, right_rate, total_study_minutes, average_study_words, star_count, max_days, three_star_rate, complete_book_count, share_count, new_learnt_words_count};
    }
}
