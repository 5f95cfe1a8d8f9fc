/*
 * DBFlow adapter that maps BookStudyRecord objects to the BookStudyRecord table and back. Static
 * Property objects name the five columns for queries. The bind methods copy model fields into
 * insert, update and delete statements in the column order of the SQL strings below, and
 * loadFromCursor copies a row back into a model. word_id is the primary key, so exists, delete and
 * update all find a row by it.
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

public final class BookStudyRecord_Table extends ModelAdapter<BookStudyRecord> {
  /**
   * Column references for typed queries, one for each column of the table.
   */
  public static final Property<String> word_id = new Property<>(BookStudyRecord.class, "word_id");

  public static final Property<Integer> word_state = new Property<>(BookStudyRecord.class, "word_state");

  public static final Property<String> study_time = new Property<>(BookStudyRecord.class, "study_time");

  public static final Property<String> review_flag = new Property<>(BookStudyRecord.class, "review_flag");

  public static final Property<Integer> rightNum = new Property<>(BookStudyRecord.class, "rightNum");

  /**
   * Same order as the INSERT column list, with word_id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{word_id,word_state,study_time,review_flag,rightNum};

  public BookStudyRecord_Table(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final Class<BookStudyRecord> getModelClass() {
    return BookStudyRecord.class;
  }

  @Override
  public final BookStudyRecord newInstance() {
    return new BookStudyRecord();
  }

  /**
   * Cases match backtick-quoted column names, and any name outside the five columns throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.f(columnName);
    switch (columnName) {
      case "`word_id`": {
        return word_id;
      }
      case "`word_state`": {
        return word_state;
      }
      case "`rightNum`": {
        return rightNum;
      }
      case "`review_flag`": {
        return review_flag;
      }
      case "`study_time`": {
        return study_time;
      }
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
   * Keys use backticks to match the quoted names in the SQL strings, and word_id is included
   * because the database does not generate it.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, BookStudyRecord model) {
    contentValues.put("`word_id`", model.word_id);
    contentValues.put("`word_state`", model.word_state);
    contentValues.put("`study_time`", model.study_time);
    contentValues.put("`review_flag`", model.review_flag);
    contentValues.put("`rightNum`", model.rightNum);
  }

  /**
   * Fills positions start+1 to start+5 in the column order of getCompiledStatementQuery; with
   * start 0, word_id lands at 1 and rightNum at 5.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookStudyRecord model, int start) {
    statement.b(start + 1, model.word_id);
    statement.a(start + 2, model.word_state);
    statement.b(start + 3, model.study_time);
    statement.b(start + 4, model.review_flag);
    statement.a(start + 5, model.rightNum);
  }

  /**
   * getUpdateStatementQuery has six placeholders, the five SET columns followed by the WHERE key,
   * so word_id is bound at both 1 and 6.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookStudyRecord model) {
    statement.b(1, model.word_id);
    statement.a(2, model.word_state);
    statement.b(3, model.study_time);
    statement.b(4, model.review_flag);
    statement.a(5, model.rightNum);
    statement.b(6, model.word_id);
  }

  /**
   * Only word_id is bound, matching the single placeholder in getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookStudyRecord model) {
    statement.b(1, model.word_id);
  }

  /**
   * Fills all five fields from the current row, using the column names from getCreationQuery.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, BookStudyRecord model) {
    model.word_id = cursor.a("word_id");
    model.word_state = cursor.b("word_state");
    model.study_time = cursor.a("study_time");
    model.review_flag = cursor.a("review_flag");
    model.rightNum = cursor.b("rightNum");
  }

  /**
   * The result rests only on the condition from getPrimaryConditionClause; unlike
   * EbbinghausRecordTable_Table.exists, no field is tested first.
   */
  @Override
  public final boolean exists(BookStudyRecord model, DatabaseWrapper wrapper) {
    return SQLite.b().a(BookStudyRecord.class).a(getPrimaryConditionClause(model)).f(wrapper);
  }

  /**
   * The key condition is word_id equal to the model's word_id, the same key the delete and update
   * WHERE clauses use.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(BookStudyRecord model) {
    OperatorGroup clause = OperatorGroup.i();
    clause.b(BookStudyRecord_Table.word_id.a(model.word_id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BookStudyRecord`(`word_id`,`word_state`,`study_time`,`review_flag`,`rightNum`) VALUES (?,?,?,?,?)";
  }

  /**
   * word_id is a TEXT primary key without AUTOINCREMENT, so the caller must supply it, and a plain
   * INSERT of a word_id that is already stored violates the key constraint.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `BookStudyRecord`(`word_id` TEXT, `word_state` INTEGER, `study_time` TEXT, `review_flag` TEXT, `rightNum` INTEGER, PRIMARY KEY(`word_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookStudyRecord` WHERE `word_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`BookStudyRecord`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BookStudyRecord` SET `word_id`=?,`word_state`=?,`study_time`=?,`review_flag`=?,`rightNum`=? WHERE `word_id`=?";
  }
}
