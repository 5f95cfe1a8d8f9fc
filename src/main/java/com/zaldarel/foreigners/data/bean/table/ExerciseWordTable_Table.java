/*
 * Maps ExerciseWordTable objects to and from the SQLite table `ExerciseWordTable`, which is keyed
 * by the text column `wid` and has eight more columns. The SQL strings fix the column order, and
 * each bind and load method follows that order. Inserts use placeholders 1 to 9, updates use 1 to
 * 9 plus a tenth for the WHERE key, and deletes use one key placeholder. getPrimaryConditionClause
 * supplies the wid match that exists depends on. To add or rename a column, change the handles,
 * ALL_COLUMN_PROPERTIES, getProperty, every binder, the loader and all SQL strings together.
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

public final class ExerciseWordTable_Table extends g<ExerciseWordTable> {

  /**
   * One static handle per column, each built from the model class and the bare column name.
   * getProperty and ALL_COLUMN_PROPERTIES hand out these same instances.
   */
  public static final c<String> wid = new c<>(ExerciseWordTable.class, "wid");

  public static final c<String> name = new c<>(ExerciseWordTable.class, "name");

  public static final c<Integer> right = new c<>(ExerciseWordTable.class, "right");

  public static final c<Integer> memory_degree = new c<>(ExerciseWordTable.class, "memory_degree");

  public static final c<String> review_flag = new c<>(ExerciseWordTable.class, "review_flag");

  public static final c<Integer> spell = new c<>(ExerciseWordTable.class, "spell");

  public static final c<Integer> listen = new c<>(ExerciseWordTable.class, "listen");

  public static final c<Integer> pronounce = new c<>(ExerciseWordTable.class, "pronounce");

  public static final c<Integer> need_review = new c<>(ExerciseWordTable.class, "need_review");

  /**
   * getAllColumnProperties returns this array as is, so all callers share one array. Its order
   * matches the columns of the creation and insert queries.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{wid,name,right,memory_degree,review_flag,spell,listen,pronounce,need_review};

  public ExerciseWordTable_Table(b databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ExerciseWordTable> getModelClass() {
    return ExerciseWordTable.class;
  }

  @Override
  public final ExerciseWordTable newInstance() {
    return new ExerciseWordTable();
  }

  @Override
  public final c getProperty(String columnName) {
    // The name goes through c_2.f before matching, and every case is a backtick-quoted name. For
    // example, "`spell`" yields the spell handle, while a name from another table reaches the
    // default branch and throws.
    columnName = c_2.f(columnName);
    switch (columnName) {
      case "`wid`": {
        return wid;
      }
      case "`name`": {
        return name;
      }
      case "`right`": {
        return right;
      }
      case "`memory_degree`": {
        return memory_degree;
      }
      case "`review_flag`": {
        return review_flag;
      }
      case "`spell`": {
        return spell;
      }
      case "`listen`": {
        return listen;
      }
      case "`pronounce`": {
        return pronounce;
      }
      case "`need_review`": {
        return need_review;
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
  public final void bindToInsertValues(ContentValues values, ExerciseWordTable model) {
    // Keys carry the same backtick quoting as the SQL strings, and each is filled from the model
    // field of the same name.
    values.put("`wid`", model.wid);
    values.put("`name`", model.name);
    values.put("`right`", model.right);
    values.put("`memory_degree`", model.memory_degree);
    values.put("`review_flag`", model.review_flag);
    values.put("`spell`", model.spell);
    values.put("`listen`", model.listen);
    values.put("`pronounce`", model.pronounce);
    values.put("`need_review`", model.need_review);
  }

  @Override
  public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.b.g statement, ExerciseWordTable model, int start) {
    // Positions are offset by start so these values can follow earlier parameters. With start 0
    // they fill placeholders 1 to 9 of getCompiledStatementQuery, and with start 9 they would use
    // 10 to 18. TEXT columns go through b and INTEGER columns through a.
    statement.b(1 + start, model.wid);
    statement.b(2 + start, model.name);
    statement.a(3 + start, model.right);
    statement.a(4 + start, model.memory_degree);
    statement.b(5 + start, model.review_flag);
    statement.a(6 + start, model.spell);
    statement.a(7 + start, model.listen);
    statement.a(8 + start, model.pronounce);
    statement.a(9 + start, model.need_review);
  }

  @Override
  public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.b.g statement, ExerciseWordTable model) {
    statement.b(1, model.wid);
    statement.b(2, model.name);
    statement.a(3, model.right);
    statement.a(4, model.memory_degree);
    statement.b(5, model.review_flag);
    statement.a(6, model.spell);
    statement.a(7, model.listen);
    statement.a(8, model.pronounce);
    statement.a(9, model.need_review);
    // The tenth placeholder is the WHERE `wid`=? of getUpdateStatementQuery, so the row is found
    // by the same wid that position 1 writes back.
    statement.b(10, model.wid);
  }

  @Override
  public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.b.g statement, ExerciseWordTable model) {
    statement.b(1, model.wid);
  }

  @Override
  public final void loadFromCursor(j cursor, ExerciseWordTable model) {
    // Reads by unquoted column name, taking TEXT columns through a and INTEGER columns through b,
    // the reverse of the pairing used by the statement binders.
    model.wid = cursor.a("wid");
    model.name = cursor.a("name");
    model.right = cursor.b("right");
    model.memory_degree = cursor.b("memory_degree");
    model.review_flag = cursor.a("review_flag");
    model.spell = cursor.b("spell");
    model.listen = cursor.b("listen");
    model.pronounce = cursor.b("pronounce");
    model.need_review = cursor.b("need_review");
  }

  @Override
  public final boolean exists(ExerciseWordTable model, i wrapper) {
    // Existence is judged by the wid condition alone, through f on the chain begun by x.b() over
    // this model class.
    return x.b().a(ExerciseWordTable.class).a(getPrimaryConditionClause(model)).f(wrapper);
  }

  @Override
  public final u getPrimaryConditionClause(ExerciseWordTable model) {
    u clause = u.i();
    clause.b(wid.a(model.wid));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ExerciseWordTable`(`wid`,`name`,`right`,`memory_degree`,`review_flag`,`spell`,`listen`,`pronounce`,`need_review`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already holds the table, and PRIMARY
    // KEY(`wid`) rejects a second row whose non-null wid is already stored.
    return "CREATE TABLE IF NOT EXISTS `ExerciseWordTable`(`wid` TEXT, `name` TEXT, `right` INTEGER, `memory_degree` INTEGER, `review_flag` TEXT, `spell` INTEGER, `listen` INTEGER, `pronounce` INTEGER, `need_review` INTEGER, PRIMARY KEY(`wid`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ExerciseWordTable` WHERE `wid`=?";
  }

  @Override
  public final String getTableName() {
    return "`ExerciseWordTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ExerciseWordTable` SET `wid`=?,`name`=?,`right`=?,`memory_degree`=?,`review_flag`=?,`spell`=?,`listen`=?,`pronounce`=?,`need_review`=? WHERE `wid`=?";
  }
}
