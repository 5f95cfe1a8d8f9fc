/*
 * Maps LocalSearchWordTable objects to and from the SQLite table `LocalSearchWordTable`. Its four
 * columns are the text key `wid`, the text columns `translation` and `name`, and the integer
 * `sort`. Each bind and load method walks the columns in the order fixed by the SQL strings, and
 * the update and delete statements find their row by wid alone. A column change must be applied to
 * the handles, the lookup, the binders, the loader and every SQL string at once.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.b;
import com.raizlabs.android.dbflow.sql.c_2;
import com.raizlabs.android.dbflow.sql.language.a.a_2;
import com.raizlabs.android.dbflow.sql.language.a.c;
import com.raizlabs.android.dbflow.sql.language.u;
import com.raizlabs.android.dbflow.sql.language.x;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.g;

public final class LocalSearchWordTable_Table extends g<LocalSearchWordTable> {

  public static final c<String> wid = new c<>(LocalSearchWordTable.class, "wid");

  public static final c<String> translation = new c<>(LocalSearchWordTable.class, "translation");

  public static final c<String> name = new c<>(LocalSearchWordTable.class, "name");

  public static final c<Integer> sort = new c<>(LocalSearchWordTable.class, "sort");

  /**
   * Holds the same instances as the static handles, in creation-query order, and
   * getAllColumnProperties hands it out unchanged.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{wid,translation,name,sort};

  public LocalSearchWordTable_Table(b databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocalSearchWordTable> getModelClass() {
    return LocalSearchWordTable.class;
  }

  @Override
  public final LocalSearchWordTable newInstance() {
    return new LocalSearchWordTable();
  }

  @Override
  public final c getProperty(String columnName) {
    // After c_2.f, the name must equal one of four backtick-quoted forms. "`sort`" returns the
    // sort handle, while a column from another table, such as "`memory_degree`", is not listed and
    // throws.
    columnName = c_2.f(columnName);
    switch (columnName) {
      case "`wid`": {
        return wid;
      }
      case "`translation`": {
        return translation;
      }
      case "`name`": {
        return name;
      }
      case "`sort`": {
        return sort;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LocalSearchWordTable model) {
    values.put("`wid`", model.wid);
    values.put("`translation`", model.translation);
    values.put("`name`", model.name);
    values.put("`sort`", model.sort);
  }

  @Override
  public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.b.g statement, LocalSearchWordTable model, int start) {
    // Only sort is passed to a, and the three TEXT columns go through b. With start 0 the values
    // fill the four placeholders of getCompiledStatementQuery in order, and a larger start shifts
    // all four by that amount.
    statement.b(1 + start, model.wid);
    statement.b(2 + start, model.translation);
    statement.b(3 + start, model.name);
    statement.a(4 + start, model.sort);
  }

  @Override
  public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.b.g statement, LocalSearchWordTable model) {
    statement.b(1, model.wid);
    statement.b(2, model.translation);
    statement.b(3, model.name);
    statement.a(4, model.sort);
    // The fifth placeholder belongs to WHERE `wid`=?, which matches the row by the wid also
    // written at position 1.
    statement.b(5, model.wid);
  }

  @Override
  public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.b.g statement, LocalSearchWordTable model) {
    statement.b(1, model.wid);
  }

  @Override
  public final void loadFromCursor(j cursor, LocalSearchWordTable model) {
    // Uses unquoted names, unlike the backtick-quoted keys used for writing. Only sort is read
    // through b.
    model.wid = cursor.a("wid");
    model.translation = cursor.a("translation");
    model.name = cursor.a("name");
    model.sort = cursor.b("sort");
  }

  @Override
  public final boolean exists(LocalSearchWordTable model, i wrapper) {
    // Existence is decided by the wid condition alone, through f on the chain begun by x.b().
    return x.b().a(LocalSearchWordTable.class).a(getPrimaryConditionClause(model)).f(wrapper);
  }

  @Override
  public final u getPrimaryConditionClause(LocalSearchWordTable model) {
    u clause = u.i();
    clause.b(wid.a(model.wid));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocalSearchWordTable`(`wid`,`translation`,`name`,`sort`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Running this again leaves an existing table untouched, and the wid key rejects a second row
    // with a non-null wid already stored.
    return "CREATE TABLE IF NOT EXISTS `LocalSearchWordTable`(`wid` TEXT, `translation` TEXT, `name` TEXT, `sort` INTEGER, PRIMARY KEY(`wid`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocalSearchWordTable` WHERE `wid`=?";
  }

  @Override
  public final String getTableName() {
    return "`LocalSearchWordTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LocalSearchWordTable` SET `wid`=?,`translation`=?,`name`=?,`sort`=? WHERE `wid`=?";
  }
}
