/*
 * Maps the UserTable model to the `UserTable` SQLite table. The static fields pair each of the 19
 * column names with UserTable.class, and ALL_COLUMN_PROPERTIES lists them in the same order as the
 * columns of the insert and update SQL. The SQL strings and the bind methods must agree position
 * by position: the insert binds 19 values, the update binds 20, and the delete binds only the uid
 * key. loadFromCursor goes the other way and copies a row back into a model. The two boolean
 * fields, vip and inviter_code, are written as the integers 1 and 0.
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

public final class UserTable_Table extends e<UserTable> {
  /**
   * uid is the primary key in getCreationQuery, and it is the only column used by the delete, the
   * update WHERE and the exists lookup.
   */
  public static final b<String> uid = new b<>((Class<?>) UserTable.class, "uid");

  public static final b<String> name = new b<>((Class<?>) UserTable.class, "name");

  public static final b<String> header = new b<>((Class<?>) UserTable.class, "header");

  public static final b<String> sex = new b<>((Class<?>) UserTable.class, "sex");

  public static final b<Boolean> vip = new b<>((Class<?>) UserTable.class, "vip");

  public static final b<String> vip_end_date = new b<>((Class<?>) UserTable.class, "vip_end_date");

  public static final b<Integer> total_count = new b<>((Class<?>) UserTable.class, "total_count");

  public static final b<Integer> week_count = new b<>((Class<?>) UserTable.class, "week_count");

  public static final b<Integer> level = new b<>((Class<?>) UserTable.class, "level");

  public static final b<String> qq_token = new b<>((Class<?>) UserTable.class, "qq_token");

  public static final b<String> wx_token = new b<>((Class<?>) UserTable.class, "wx_token");

  public static final b<Integer> daily_goals = new b<>((Class<?>) UserTable.class, "daily_goals");

  public static final b<Integer> temp_daily_goals = new b<>((Class<?>) UserTable.class, "temp_daily_goals");

  public static final b<Integer> strengthen_daily_goals = new b<>((Class<?>) UserTable.class, "strengthen_daily_goals");

  public static final b<Integer> temp_strengthen_daily_goals = new b<>((Class<?>) UserTable.class, "temp_strengthen_daily_goals");

  /**
   * inviter_code is declared Boolean and stored as INTEGER, unlike invite_code, which holds text.
   */
  public static final b<Boolean> inviter_code = new b<>((Class<?>) UserTable.class, "inviter_code");

  public static final b<String> invite_code = new b<>((Class<?>) UserTable.class, "invite_code");

  public static final b<Integer> profession = new b<>((Class<?>) UserTable.class, "profession");

  /**
   * ctime_ts is the only Long-typed column and is stored as INTEGER.
   */
  public static final b<Long> ctime_ts = new b<>((Class<?>) UserTable.class, "ctime_ts");

  /**
   * The order here matches the column order of the create and insert SQL. Adding or removing a
   * column means keeping this array, getProperty, every SQL string and every bind position in
   * step.
   */
  public static final a[] ALL_COLUMN_PROPERTIES = new a[]{uid, name, header, sex, vip, vip_end_date, total_count, week_count, level, qq_token, wx_token, daily_goals, temp_daily_goals, strengthen_daily_goals, temp_strengthen_daily_goals, inviter_code, invite_code, profession, ctime_ts};

  public UserTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserTable> getModelClass() {
    return UserTable.class;
  }

  @Override
  public final UserTable newInstance() {
    return new UserTable();
  }

  @Override
  public final b getProperty(String columnName) {
    // Every case label is backtick-quoted, so a match depends on str carrying the backticks.
    String str = c_2.c(columnName);
    switch (str) {
      case "`uid`": {
        return uid;
      }
      case "`name`": {
        return name;
      }
      case "`header`": {
        return header;
      }
      case "`sex`": {
        return sex;
      }
      case "`vip`": {
        return vip;
      }
      case "`vip_end_date`": {
        return vip_end_date;
      }
      case "`total_count`": {
        return total_count;
      }
      case "`week_count`": {
        return week_count;
      }
      case "`level`": {
        return level;
      }
      case "`qq_token`": {
        return qq_token;
      }
      case "`wx_token`": {
        return wx_token;
      }
      case "`daily_goals`": {
        return daily_goals;
      }
      case "`temp_daily_goals`": {
        return temp_daily_goals;
      }
      case "`strengthen_daily_goals`": {
        return strengthen_daily_goals;
      }
      case "`temp_strengthen_daily_goals`": {
        return temp_strengthen_daily_goals;
      }
      case "`inviter_code`": {
        return inviter_code;
      }
      case "`invite_code`": {
        return invite_code;
      }
      case "`profession`": {
        return profession;
      }
      case "`ctime_ts`": {
        return ctime_ts;
      }
      default: {
        // Any name outside these 19 columns, including a column of another table, throws instead
        // of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final a[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserTable model) {
    // The ContentValues keys are the backtick-quoted column names, spelled the same way as in the
    // SQL strings.
    values.put("`uid`", model.uid);
    values.put("`name`", model.name);
    values.put("`header`", model.header);
    values.put("`sex`", model.sex);
    // The boolean becomes 1 for true and 0 for false, matching the INTEGER column type.
    // loadFromCursor reads it back from the same column.
    values.put("`vip`", model.vip ? 1 : 0);
    values.put("`vip_end_date`", model.vip_end_date);
    values.put("`total_count`", model.total_count);
    values.put("`week_count`", model.week_count);
    values.put("`level`", model.level);
    values.put("`qq_token`", model.qq_token);
    values.put("`wx_token`", model.wx_token);
    values.put("`daily_goals`", model.daily_goals);
    values.put("`temp_daily_goals`", model.temp_daily_goals);
    values.put("`strengthen_daily_goals`", model.strengthen_daily_goals);
    values.put("`temp_strengthen_daily_goals`", model.temp_strengthen_daily_goals);
    // inviter_code gets the same 1/0 treatment as vip.
    values.put("`inviter_code`", model.inviter_code ? 1 : 0);
    values.put("`invite_code`", model.invite_code);
    values.put("`profession`", model.profession);
    values.put("`ctime_ts`", model.ctime_ts);
  }

  @Override
  public final void bindToInsertStatement(g statement, UserTable model, int start) {
    // Parameters 1 to 19 follow the column list of getCompiledStatementQuery. start shifts them
    // all, so with start 0 uid is parameter 1 and ctime_ts is parameter 19.
    statement.b(1 + start, model.uid);
    statement.b(2 + start, model.name);
    statement.b(3 + start, model.header);
    statement.b(4 + start, model.sex);
    // vip goes in as 1 or 0 at position 5 + start, so with start 0 it is parameter 5.
    statement.a(5 + start, model.vip ? 1 : 0);
    statement.b(6 + start, model.vip_end_date);
    statement.a(7 + start, model.total_count);
    statement.a(8 + start, model.week_count);
    statement.a(9 + start, model.level);
    statement.b(10 + start, model.qq_token);
    statement.b(11 + start, model.wx_token);
    statement.a(12 + start, model.daily_goals);
    statement.a(13 + start, model.temp_daily_goals);
    statement.a(14 + start, model.strengthen_daily_goals);
    statement.a(15 + start, model.temp_strengthen_daily_goals);
    statement.a(16 + start, model.inviter_code ? 1 : 0);
    statement.b(17 + start, model.invite_code);
    statement.a(18 + start, model.profession);
    statement.a(19 + start, model.ctime_ts);
  }

  @Override
  public final void bindToUpdateStatement(g statement, UserTable model) {
    // The update binds the same 19 values as the insert, without a start offset.
    statement.b(1, model.uid);
    statement.b(2, model.name);
    statement.b(3, model.header);
    statement.b(4, model.sex);
    statement.a(5, model.vip ? 1 : 0);
    statement.b(6, model.vip_end_date);
    statement.a(7, model.total_count);
    statement.a(8, model.week_count);
    statement.a(9, model.level);
    statement.b(10, model.qq_token);
    statement.b(11, model.wx_token);
    statement.a(12, model.daily_goals);
    statement.a(13, model.temp_daily_goals);
    statement.a(14, model.strengthen_daily_goals);
    statement.a(15, model.temp_strengthen_daily_goals);
    statement.a(16, model.inviter_code ? 1 : 0);
    statement.b(17, model.invite_code);
    statement.a(18, model.profession);
    statement.a(19, model.ctime_ts);
    // Parameter 20 fills the WHERE `uid`=? placeholder. Because it reads the same model.uid as
    // parameter 1, the key cannot be changed through this update; the row is found by its current
    // uid.
    statement.b(20, model.uid);
  }

  @Override
  public final void bindToDeleteStatement(g statement, UserTable model) {
    // Only the key is bound, filling the single placeholder of getDeleteStatementQuery.
    statement.b(1, model.uid);
  }

  @Override
  public final void loadFromCursor(j cursor, UserTable model) {
    model.uid = cursor.a("uid");
    model.name = cursor.a("name");
    model.header = cursor.a("header");
    model.sex = cursor.a("sex");
    // vip is read through its index so that a missing column (index -1) and a NULL value can both
    // be detected. Either case leaves vip false instead of reading at an invalid index.
    int index_vip = cursor.getColumnIndex("vip");
    if(index_vip != -1 && !cursor.isNull(index_vip)) {
      model.vip = cursor.d(index_vip);
    } else {
      model.vip = false;
    }
    model.vip_end_date = cursor.a("vip_end_date");
    model.total_count = cursor.b("total_count");
    model.week_count = cursor.b("week_count");
    model.level = cursor.b("level");
    model.qq_token = cursor.a("qq_token");
    model.wx_token = cursor.a("wx_token");
    model.daily_goals = cursor.b("daily_goals");
    model.temp_daily_goals = cursor.b("temp_daily_goals");
    model.strengthen_daily_goals = cursor.b("strengthen_daily_goals");
    model.temp_strengthen_daily_goals = cursor.b("temp_strengthen_daily_goals");
    // inviter_code follows the same rule as vip and is false when its column is absent or NULL.
    int index_inviter_code = cursor.getColumnIndex("inviter_code");
    if(index_inviter_code != -1 && !cursor.isNull(index_inviter_code)) {
      model.inviter_code = cursor.d(index_inviter_code);
    } else {
      model.inviter_code = false;
    }
    model.invite_code = cursor.a("invite_code");
    model.profession = cursor.b("profession");
    model.ctime_ts = cursor.c("ctime_ts");
  }

  @Override
  public final boolean exists(UserTable model, i wrapper) {
    // The only condition passed in is the uid clause from getPrimaryConditionClause. Existence
    // therefore depends on the key alone, and the other fields of model play no part.
    return q.b().a(UserTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(UserTable model) {
    // Only uid is added, which matches the single-column primary key.
    n clause = n.i();
    clause.b(uid.a(model.uid));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // There are 19 placeholders, one per column in ALL_COLUMN_PROPERTIES order.
    // bindToInsertStatement fills them from 1 + start to 19 + start.
    return "INSERT INTO `UserTable`(`uid`,`name`,`header`,`sex`,`vip`,`vip_end_date`,`total_count`,`week_count`,`level`,`qq_token`,`wx_token`,`daily_goals`,`temp_daily_goals`,`strengthen_daily_goals`,`temp_strengthen_daily_goals`,`inviter_code`,`invite_code`,`profession`,`ctime_ts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Because of IF NOT EXISTS, running this against a database that already has the table leaves
    // that table untouched. A column added to this string therefore does not appear in an existing
    // table through this query alone.
    return "CREATE TABLE IF NOT EXISTS `UserTable`(`uid` TEXT, `name` TEXT, `header` TEXT, `sex` TEXT, `vip` INTEGER, `vip_end_date` TEXT, `total_count` INTEGER, `week_count` INTEGER, `level` INTEGER, `qq_token` TEXT, `wx_token` TEXT, `daily_goals` INTEGER, `temp_daily_goals` INTEGER, `strengthen_daily_goals` INTEGER, `temp_strengthen_daily_goals` INTEGER, `inviter_code` INTEGER, `invite_code` TEXT, `profession` INTEGER, `ctime_ts` INTEGER, PRIMARY KEY(`uid`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // This single placeholder is bound to model.uid by bindToDeleteStatement.
    return "DELETE FROM `UserTable` WHERE `uid`=?";
  }

  @Override
  public final String getTableName() {
    // The table name is returned with backticks, in the same form the SQL strings use.
    return "`UserTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // There are 20 placeholders: 19 for SET and one for the WHERE key, matching
    // bindToUpdateStatement.
    return "UPDATE `UserTable` SET `uid`=?,`name`=?,`header`=?,`sex`=?,`vip`=?,`vip_end_date`=?,`total_count`=?,`week_count`=?,`level`=?,`qq_token`=?,`wx_token`=?,`daily_goals`=?,`temp_daily_goals`=?,`strengthen_daily_goals`=?,`temp_strengthen_daily_goals`=?,`inviter_code`=?,`invite_code`=?,`profession`=?,`ctime_ts`=? WHERE `uid`=?";
  }
}
