/*
 * Maps WordCacheTable objects onto the SQLite table `WordCacheTable`, whose key id is an INTEGER
 * filled by AUTOINCREMENT. There are two insert forms: getInsertStatementQuery leaves id out and
 * is filled by bindToInsertStatement, while getCompiledStatementQuery lists id first and is filled
 * by bindToStatement, which writes id and then reuses bindToInsertStatement shifted by one.
 * updateAutoIncrement and getAutoIncrementingId carry the generated key between the database and
 * model.id, and exists, delete and update all match on it.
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

 public final class WordCacheTable_Table extends e<WordCacheTable> {

  public static final b<Long> id = new b<>(WordCacheTable.class,"id");

  public static final b<String> course_id = new b<>(WordCacheTable.class,"course_id");

  public static final b<Integer> first = new b<>(WordCacheTable.class,"first");

  public static final b<Integer> total = new b<>(WordCacheTable.class,"total");

  public static final b<Integer> progress = new b<>(WordCacheTable.class,"progress");

  public static final a[] ALL_COLUMN_PROPERTIES = {id,course_id,first,total,progress};

  public WordCacheTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WordCacheTable> getModelClass() {
    return WordCacheTable.class;
  }

  @Override
  public final String getTableName() {
    return "`WordCacheTable`";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final b getProperty(String columnName) {
    switch (c_2.c(columnName)) {
    case "`id`":
      return id;
    case "`course_id`":
      return course_id;
    case "`first`":
      return first;
    case "`total`":
      return total;
    case "`progress`":
      return progress;
    default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Stores a generated key in the model; longValue turns whatever Number type is passed into the
   * long field.
   */
  @Override
  public final void updateAutoIncrement(WordCacheTable model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WordCacheTable model) {
    return model.id;
  }

  @Override
  public final c<WordCacheTable> createSingleModelSaver() {
    return new com.raizlabs.android.dbflow.sql.c.a<WordCacheTable>();
  }

  @Override
  public final a[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final WordCacheTable newInstance() {
    return new WordCacheTable();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WordCacheTable model) {

    values.put("`course_id`", model.course_id);
    values.put("`first`", Integer.valueOf(model.first));
    values.put("`total`", Integer.valueOf(model.total));
    values.put("`progress`", Integer.valueOf(model.progress));
  }

  /**
   * Puts id first and then the four columns from bindToInsertValues, so this form carries all five
   * columns, while bindToInsertValues alone leaves id for the database to assign.
   */
  @Override
  public final void bindToContentValues(ContentValues values, WordCacheTable model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * With start 0 this fills the four placeholders of getInsertStatementQuery, course_id at 1
   * through progress at 4.
   */
  @Override
  public final void bindToInsertStatement(g statement, WordCacheTable model, int start) {

    statement.b(1 + start, model.course_id);
    statement.a(2 + start, model.first);
    statement.a(3 + start, model.total);
    statement.a(4 + start, model.progress);
  }

  /**
   * Fills the five placeholders of getCompiledStatementQuery: id at 1, then bindToInsertStatement
   * with start 1 puts course_id at 2, first at 3, total at 4 and progress at 5.
   */
  @Override
  public final void bindToStatement(g statement, WordCacheTable model) {
    statement.a(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * getUpdateStatementQuery has six placeholders: id at 1, the other four columns at 2 to 5, and
   * id again at 6 for the WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(g statement, WordCacheTable model) {
    statement.a(1 , model.id);
    statement.b(2, model.course_id);
    statement.a(3, model.first);
    statement.a(4, model.total);
    statement.a(5, model.progress);
    statement.a(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(g statement, WordCacheTable model) {
    statement.a(1, model.id);
  }

  @Override
  public final void loadFromCursor(j cursor, WordCacheTable model) {
    // Reads the five columns by unquoted name, replacing model.id with the stored key.
    model.id = cursor.c("id");
    model.course_id = cursor.a("course_id");
    model.first = cursor.b("first");
    model.total = cursor.b("total");
    model.progress = cursor.b("progress");
  }

  @Override
  public final boolean exists(WordCacheTable model, i wrapper) {
      // A model whose id is 0 or negative, such as one never inserted, is reported absent without
      // running the query, because && stops before the query chain.
      return model.id > 0 && q.b().a(WordCacheTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(WordCacheTable model) {
    n clause = n.i();
    clause.b(id.a(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted;
    // course_id has no uniqueness rule, so several rows can share one course_id.
    return "CREATE TABLE IF NOT EXISTS `WordCacheTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `course_id` TEXT, `first` INTEGER, `total` INTEGER, `progress` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WordCacheTable` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WordCacheTable` SET `id`=?,`course_id`=?,`first`=?,`total`=?,`progress`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WordCacheTable`(`course_id`,`first`,`total`,`progress`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WordCacheTable`(`id`,`course_id`,`first`,`total`,`progress`) VALUES (?,?,?,?,?)";
  }
}
