/*
 * DBFlow adapter between EbbinghausRecordTable objects and their table, whose id is an
 * AUTOINCREMENT primary key. It has two insert forms: getInsertStatementQuery leaves id to the
 * database and pairs with bindToInsertStatement, while getCompiledStatementQuery lists id first
 * and pairs with bindToStatement. AutoIncrementModelSaver handles saving, and updateAutoIncrement
 * puts the generated id back on the model so later update, delete and exists calls find the row by
 * it.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class EbbinghausRecordTable_Table extends ModelAdapter<EbbinghausRecordTable> {
  /**
   * Column references for typed queries, one for each of the seven columns in getCreationQuery.
   */
  public static final Property<Long> id = new Property<>(EbbinghausRecordTable.class, "id");

  public static final Property<String> study_time = new Property<>(EbbinghausRecordTable.class, "study_time");

  public static final Property<Integer> learn_group_num = new Property<>(EbbinghausRecordTable.class, "learn_group_num");

  public static final Property<Integer> learn_group_status = new Property<>(EbbinghausRecordTable.class, "learn_group_status");

  public static final Property<String> review_group_num = new Property<>(EbbinghausRecordTable.class, "review_group_num");

  public static final Property<String> complete_group_num = new Property<>(EbbinghausRecordTable.class, "complete_group_num");

  public static final Property<Integer> current_review_group_num = new Property<>(EbbinghausRecordTable.class, "current_review_group_num");

  /**
   * Order follows getCompiledStatementQuery, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,study_time,learn_group_num,learn_group_status,review_group_num,complete_group_num,current_review_group_num};

  public EbbinghausRecordTable_Table(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final Class<EbbinghausRecordTable> getModelClass() {
    return EbbinghausRecordTable.class;
  }

  @Override
  public final EbbinghausRecordTable newInstance() {
    return new EbbinghausRecordTable();
  }

  /**
   * Cases match the backtick-quoted names of the seven columns, and any other name throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.f(columnName);
    switch (columnName) {
      case "`learn_group_num`": {
        return learn_group_num;
      }
      case "`current_review_group_num`": {
        return current_review_group_num;
      }
      case "`review_group_num`": {
        return review_group_num;
      }
      case "`id`": {
        return id;
      }
      case "`learn_group_status`": {
        return learn_group_status;
      }
      case "`complete_group_num`": {
        return complete_group_num;
      }
      case "`study_time`": {
        return study_time;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Converts the given Number with longValue, so an Integer key and a Long key both end up in
   * model.id, which exists, update and delete then use.
   */
  @Override
  public final void updateAutoIncrement(EbbinghausRecordTable model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(EbbinghausRecordTable model) {
    return model.id;
  }

  /**
   * Plain name without backticks, unlike the keys in the bind methods.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<EbbinghausRecordTable> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Leaves out id so the database assigns it; the six keys match the columns of
   * getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, EbbinghausRecordTable model) {
    contentValues.put("`study_time`", model.study_time);
    contentValues.put("`learn_group_num`", model.learn_group_num);
    contentValues.put("`learn_group_status`", model.learn_group_status);
    contentValues.put("`review_group_num`", model.review_group_num);
    contentValues.put("`complete_group_num`", model.complete_group_num);
    contentValues.put("`current_review_group_num`", model.current_review_group_num);
  }

  /**
   * Adds id first, then reuses bindToInsertValues for the other six columns, giving all seven.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, EbbinghausRecordTable model) {
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * Fills start+1 to start+6 in the column order of getInsertStatementQuery; with start 0,
   * study_time is at 1 and current_review_group_num at 6.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EbbinghausRecordTable model, int start) {
    statement.b(start + 1, model.study_time);
    statement.a(start + 2, model.learn_group_num);
    statement.a(start + 3, model.learn_group_status);
    statement.b(start + 4, model.review_group_num);
    statement.b(start + 5, model.complete_group_num);
    statement.a(start + 6, model.current_review_group_num);
  }

  /**
   * Puts id at 1, then calls bindToInsertStatement with start 1 so the other six land at 2 to 7,
   * matching the seven placeholders of getCompiledStatementQuery; binding id after them would
   * shift every column.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, EbbinghausRecordTable model) {
    statement.a(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Eight positions: id and the six other columns fill the SET at 1 to 7, then id again at 8 for
   * the WHERE clause, so the row is matched by its current id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EbbinghausRecordTable model) {
    statement.a(1, model.id);
    statement.b(2, model.study_time);
    statement.a(3, model.learn_group_num);
    statement.a(4, model.learn_group_status);
    statement.b(5, model.review_group_num);
    statement.b(6, model.complete_group_num);
    statement.a(7, model.current_review_group_num);
    statement.a(8, model.id);
  }

  /**
   * Only id is bound, matching the one placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, EbbinghausRecordTable model) {
    statement.a(1, model.id);
  }

  /**
   * Fills all seven fields, id included, from the current row by the column names from
   * getCreationQuery.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, EbbinghausRecordTable model) {
    model.id = cursor.e("id");
    model.study_time = cursor.a("study_time");
    model.learn_group_num = cursor.b("learn_group_num");
    model.learn_group_status = cursor.b("learn_group_status");
    model.review_group_num = cursor.a("review_group_num");
    model.complete_group_num = cursor.a("complete_group_num");
    model.current_review_group_num = cursor.b("current_review_group_num");
  }

  /**
   * An id of 0 or below returns false without touching the database, because AUTOINCREMENT keys
   * start at 1; only a positive id goes on to check for a matching row.
   */
  @Override
  public final boolean exists(EbbinghausRecordTable model, DatabaseWrapper wrapper) {
    return model.id > 0
    && SQLite.b().a(EbbinghausRecordTable.class).a(getPrimaryConditionClause(model)).f(wrapper);
  }

  /**
   * The key condition is id equal to the model's id, the same key the update and delete WHERE
   * clauses use.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(EbbinghausRecordTable model) {
    OperatorGroup clause = OperatorGroup.i();
    clause.b(EbbinghausRecordTable_Table.id.a(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `EbbinghausRecordTable`(`id`,`study_time`,`learn_group_num`,`learn_group_status`,`review_group_num`,`complete_group_num`,`current_review_group_num`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * AUTOINCREMENT lets the database choose id and never reuse the id of a deleted row.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `EbbinghausRecordTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `study_time` TEXT, `learn_group_num` INTEGER, `learn_group_status` INTEGER, `review_group_num` TEXT, `complete_group_num` TEXT, `current_review_group_num` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EbbinghausRecordTable` WHERE `id`=?";
  }

  /**
   * The insert form without id, matching bindToInsertStatement called with start 0.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `EbbinghausRecordTable`(`study_time`,`learn_group_num`,`learn_group_status`,`review_group_num`,`complete_group_num`,`current_review_group_num`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`EbbinghausRecordTable`";
  }

  /**
   * id is both set and matched, at placeholders 1 and 8.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `EbbinghausRecordTable` SET `id`=?,`study_time`=?,`learn_group_num`=?,`learn_group_status`=?,`review_group_num`=?,`complete_group_num`=?,`current_review_group_num`=? WHERE `id`=?";
  }
}
