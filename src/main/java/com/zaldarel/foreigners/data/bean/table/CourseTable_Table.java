/*
 * Maps CourseTable to the SQLite table CourseTable for DBFlow. Static Property objects name the
 * nineteen columns. The bind methods copy a model's fields into insert, update and delete
 * statements, and loadFromCursor copies a row back into a model. course_id is the sole primary
 * key, used in the update and delete WHERE clauses and in exists. The boolean complete is stored
 * as 1 or 0, and the four list fields go through their _json getter and setter, so every save
 * re-serializes the lists and every load re-parses them. The position of each column in the SQL
 * strings must match the bind indexes.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CourseTable_Table extends ModelAdapter<CourseTable> {


    /**
     * Primary key column; getPrimaryConditionClause builds its equality test from this property.
     */
    public static final Property<String> course_id =
            new Property<String>(CourseTable.class, "course_id");

    public static final Property<String> name =
            new Property<String>(CourseTable.class, "name");

    public static final Property<Integer> sort =
            new Property<Integer>(CourseTable.class, "sort");

    public static final Property<String> ad_jump =
            new Property<String>(CourseTable.class, "ad_jump");

    public static final Property<String> ad_image =
            new Property<String>(CourseTable.class, "ad_image");

    public static final Property<Integer> study_type =
            new Property<Integer>(CourseTable.class, "study_type");

    public static final Property<Integer> total_words =
            new Property<Integer>(CourseTable.class, "total_words");

    public static final Property<Integer> studied_total =
            new Property<Integer>(CourseTable.class, "studied_total");

    public static final Property<Integer> learn_today =
            new Property<Integer>(CourseTable.class, "learn_today");

    public static final Property<Integer> review_today =
            new Property<Integer>(CourseTable.class, "review_today");

    public static final Property<Integer> preview_today =
            new Property<Integer>(CourseTable.class, "preview_today");

    public static final Property<Integer> test_today =
            new Property<Integer>(CourseTable.class, "test_today");

    public static final Property<Integer> strengthen_today =
            new Property<Integer>(CourseTable.class, "strengthen_today");

    /**
     * Declared as Boolean, but the column type is INTEGER, and the bind methods write 1 for true
     * and 0 for false.
     */
    public static final Property<Boolean> complete =
            new Property<Boolean>(CourseTable.class, "complete");

    public static final Property<Integer> master_num =
            new Property<Integer>(CourseTable.class, "master_num");

    /**
     * Holds the JSON text of CourseTable.images, not the list itself. The same holds for the three
     * _json columns below.
     */
    public static final Property<String> images_json =
            new Property<String>(CourseTable.class, "images_json");

    public static final Property<String> videos_json =
            new Property<String>(CourseTable.class, "videos_json");

    public static final Property<String> fileurl_json =
            new Property<String>(CourseTable.class, "fileurl_json");

    public static final Property<String> file_key_json =
            new Property<String>(CourseTable.class, "file_key_json");

    /**
     * Kept in the same order as the column list in getCompiledStatementQuery and getCreationQuery.
     * The model's assist_video_count and short_assist_video_count have no column here, so a save
     * and load does not carry them.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{course_id, name, sort, ad_jump, ad_image, study_type, total_words, studied_total, learn_today, review_today, preview_today, test_today, strengthen_today, complete, master_num, images_json, videos_json, fileurl_json, file_key_json};

    public CourseTable_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CourseTable> getModelClass() {
        return CourseTable.class;
    }

    @Override
    public final CourseTable newInstance() {
        return new CourseTable();
    }

    /**
     * Looks up a column by name for query building. The argument passes through QueryBuilder.c
     * first, and the cases compare that result with backtick-quoted names such as "`sort`".
     */
    @Override
    public final Property getProperty(String columnName) {
        columnName = QueryBuilder.c(columnName);
        switch (columnName) {
            case "`course_id`": {
                return course_id;
            }
            case "`name`": {
                return name;
            }
            case "`sort`": {
                return sort;
            }
            case "`ad_jump`": {
                return ad_jump;
            }
            case "`ad_image`": {
                return ad_image;
            }
            case "`study_type`": {
                return study_type;
            }
            case "`total_words`": {
                return total_words;
            }
            case "`studied_total`": {
                return studied_total;
            }
            case "`learn_today`": {
                return learn_today;
            }
            case "`review_today`": {
                return review_today;
            }
            case "`preview_today`": {
                return preview_today;
            }
            case "`test_today`": {
                return test_today;
            }
            case "`strengthen_today`": {
                return strengthen_today;
            }
            case "`complete`": {
                return complete;
            }
            case "`master_num`": {
                return master_num;
            }
            case "`images_json`": {
                return images_json;
            }
            case "`videos_json`": {
                return videos_json;
            }
            case "`fileurl_json`": {
                return fileurl_json;
            }
            case "`file_key_json`": {
                return file_key_json;
            }
            // Any name outside the nineteen columns ends here with IllegalArgumentException,
            // including the model's two assist video counts.
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills ContentValues keyed by backtick-quoted column names for an insert. The JSON columns
     * call the model's getters, which also overwrite the model's cached _json strings as a side
     * effect.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, CourseTable model) {

        values.put("`course_id`", model.course_id);

        values.put("`name`", model.name);

        values.put("`sort`", model.sort);

        values.put("`ad_jump`", model.ad_jump);

        values.put("`ad_image`", model.ad_image);

        values.put("`study_type`", model.study_type);

        values.put("`total_words`", model.total_words);

        values.put("`studied_total`", model.studied_total);

        values.put("`learn_today`", model.learn_today);

        values.put("`review_today`", model.review_today);

        values.put("`preview_today`", model.preview_today);

        values.put("`test_today`", model.test_today);

        values.put("`strengthen_today`", model.strengthen_today);

        // ContentValues gets an int, matching the INTEGER column.
        values.put("`complete`", model.complete ? 1 : 0);

        values.put("`master_num`", model.master_num);

        values.put("`images_json`", model.getImages_json());

        values.put("`videos_json`", model.getVideos_json());

        values.put("`fileurl_json`", model.getFileurl_json());

        values.put("`file_key_json`", model.getFile_key_json());
    }

    /**
     * Binds the nineteen placeholders of getCompiledStatementQuery, shifted by start. With start
     * 0, course_id goes to index 1 and file_key_json to 19; with start 5 they go to 6 and 24.
     * Reordering any line here without changing the query puts values in the wrong columns.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CourseTable model, int start) {

        statement.b(start + 1, model.course_id);

        statement.b(start + 2, model.name);

        statement.bindLong(start + 3, model.sort);

        statement.b(start + 4, model.ad_jump);

        statement.b(start + 5, model.ad_image);

        statement.bindLong(start + 6, model.study_type);

        statement.bindLong(start + 7, model.total_words);

        statement.bindLong(start + 8, model.studied_total);

        statement.bindLong(start + 9, model.learn_today);

        statement.bindLong(start + 10, model.review_today);

        statement.bindLong(start + 11, model.preview_today);

        statement.bindLong(start + 12, model.test_today);

        statement.bindLong(start + 13, model.strengthen_today);

        // true binds 1 and false binds 0, as in the other bind methods.
        statement.bindLong(start + 14, model.complete ? 1 : 0);

        statement.bindLong(start + 15, model.master_num);

        // Binds whatever GsonUtils.toJson makes of the current images list, not an older stored
        // string.
        statement.b(start + 16, model.getImages_json());

        statement.b(start + 17, model.getVideos_json());

        statement.b(start + 18, model.getFileurl_json());

        statement.b(start + 19, model.getFile_key_json());
    }

    /**
     * Indexes 1 to 19 fill the SET list of getUpdateStatementQuery in column order, and index 20
     * fills its WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CourseTable model) {

        statement.b(1, model.course_id);

        statement.b(2, model.name);

        statement.bindLong(3, model.sort);

        statement.b(4, model.ad_jump);

        statement.b(5, model.ad_image);

        statement.bindLong(6, model.study_type);

        statement.bindLong(7, model.total_words);

        statement.bindLong(8, model.studied_total);

        statement.bindLong(9, model.learn_today);

        statement.bindLong(10, model.review_today);

        statement.bindLong(11, model.preview_today);

        statement.bindLong(12, model.test_today);

        statement.bindLong(13, model.strengthen_today);

        statement.bindLong(14, model.complete ? 1 : 0);

        statement.bindLong(15, model.master_num);

        statement.b(16, model.getImages_json());

        statement.b(17, model.getVideos_json());

        statement.b(18, model.getFileurl_json());

        statement.b(19, model.getFile_key_json());

        // The WHERE value is the same model.course_id bound at index 1. An update therefore finds
        // the row by the model's current id and rewrites that id to the same value. Changing
        // course_id on a model and then updating targets the row with the new id, not the old one.
        statement.b(20, model.course_id);
    }

    /**
     * Binds the single placeholder of getDeleteStatementQuery, so a delete removes the row whose
     * course_id equals the model's.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CourseTable model) {

        statement.b(1, model.course_id);
    }

    /**
     * Copies one cursor row into model by column name rather than by position, so the order of
     * columns in the cursor does not matter.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, CourseTable model) {
        model.course_id = cursor.a("course_id");
        model.name = cursor.a("name");
        model.sort = cursor.b("sort");
        model.ad_jump = cursor.a("ad_jump");
        model.ad_image = cursor.a("ad_image");
        model.study_type = cursor.b("study_type");
        model.total_words = cursor.b("total_words");
        model.studied_total = cursor.b("studied_total");
        model.learn_today = cursor.b("learn_today");
        model.review_today = cursor.b("review_today");
        model.preview_today = cursor.b("preview_today");
        model.test_today = cursor.b("test_today");
        model.strengthen_today = cursor.b("strengthen_today");
        // complete takes its own path. If the column is absent from the cursor (index -1) or its
        // value is NULL, it becomes false instead of being read.
        int index_complete = cursor.getColumnIndex("complete");
        if (index_complete != -1 && !cursor.isNull(index_complete)) {
            model.complete = cursor.d(index_complete);
        }
        else {
            model.complete = false;
        }
        model.master_num = cursor.b("master_num");
        // Each list is rebuilt through its setter, which keeps the JSON string and parses it into
        // the list field, so after a load both forms agree.
        model.setImages_json(cursor.a("images_json"));
        model.setVideos_json(cursor.a("videos_json"));
        model.setFileurl_json(cursor.a("fileurl_json"));
        model.setFile_key_json(cursor.a("file_key_json"));
    }

    /**
     * Checks, on the given wrapper, for a row matching getPrimaryConditionClause, that is, one
     * with the same course_id.
     */
    @Override
    public final boolean exists(CourseTable model, DatabaseWrapper wrapper) {
        return SQLite.b().a(CourseTable.class).a(getPrimaryConditionClause(model)).c(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CourseTable model) {
        // The clause holds one condition, on course_id, matching the table's single-column primary
        // key.
        OperatorGroup clause = OperatorGroup.i();
        clause.b(course_id.a(model.course_id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The nineteen ? placeholders line up with start + 1 to start + 19 in
        // bindToInsertStatement.
        return "INSERT INTO `CourseTable`(`course_id`,`name`,`sort`,`ad_jump`,`ad_image`,`study_type`,`total_words`,`studied_total`,`learn_today`,`review_today`,`preview_today`,`test_today`,`strengthen_today`,`complete`,`master_num`,`images_json`,`videos_json`,`fileurl_json`,`file_key_json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table unchanged, so a column added here does not appear
        // in a database that already has CourseTable.
        return "CREATE TABLE IF NOT EXISTS `CourseTable`(`course_id` TEXT, `name` TEXT, `sort` INTEGER, `ad_jump` TEXT, `ad_image` TEXT, `study_type` INTEGER, `total_words` INTEGER, `studied_total` INTEGER, `learn_today` INTEGER, `review_today` INTEGER, `preview_today` INTEGER, `test_today` INTEGER, `strengthen_today` INTEGER, `complete` INTEGER, `master_num` INTEGER, `images_json` TEXT, `videos_json` TEXT, `fileurl_json` TEXT, `file_key_json` TEXT, PRIMARY KEY(`course_id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The one ? is bound by bindToDeleteStatement.
        return "DELETE FROM `CourseTable` WHERE `course_id`=?";
    }

    @Override
    public final String getTableName() {
        return "`CourseTable`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Twenty placeholders: nineteen in SET and the key in WHERE, all bound by
        // bindToUpdateStatement.
        return "UPDATE `CourseTable` SET `course_id`=?,`name`=?,`sort`=?,`ad_jump`=?,`ad_image`=?,`study_type`=?,`total_words`=?,`studied_total`=?,`learn_today`=?,`review_today`=?,`preview_today`=?,`test_today`=?,`strengthen_today`=?,`complete`=?,`master_num`=?,`images_json`=?,`videos_json`=?,`fileurl_json`=?,`file_key_json`=? WHERE `course_id`=?";
    }
}
