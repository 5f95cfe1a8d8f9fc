/*
 * Maps ErrorWordTable objects to the `ErrorWordTable` SQLite table keyed by word_id: one static
 * column field per table column, the CREATE, INSERT, UPDATE and DELETE SQL text, and methods that
 * copy the 33 model values into ContentValues or numbered statement slots and read them back from
 * a cursor. Each bind method fills slots in the same column order as its matching SQL string. The
 * static fields, ALL_COLUMN_PROPERTIES, getProperty, every bind method, loadFromCursor and all SQL
 * strings must change together when a column is added, removed or reordered. Update, delete,
 * exists and getPrimaryConditionClause find a row only by word_id.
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

public final class ErrorWordTable_Table extends e<ErrorWordTable> {
  /**
   * Column for the table's primary key; the UPDATE WHERE clause, the DELETE statement and
   * getPrimaryConditionClause all use it to pick out a row.
   */
  public static final b<String> word_id = new b<String>(ErrorWordTable.class, "word_id");

  public static final b<String> name = new b<String>(ErrorWordTable.class, "name");

  public static final b<String> phonetic_am = new b<String>(ErrorWordTable.class, "phonetic_am");

  public static final b<String> ph_am_url = new b<String>(ErrorWordTable.class, "ph_am_url");

  public static final b<String> phonetic_en = new b<String>(ErrorWordTable.class, "phonetic_en");

  public static final b<String> ph_en_url = new b<String>(ErrorWordTable.class, "ph_en_url");

  public static final b<String> mtime = new b<String>(ErrorWordTable.class, "mtime");

  public static final b<String> thumbnail = new b<String>(ErrorWordTable.class, "thumbnail");

  public static final b<String> image = new b<String>(ErrorWordTable.class, "image");

  public static final b<String> video = new b<String>(ErrorWordTable.class, "video");

  public static final b<String> study_time = new b<String>(ErrorWordTable.class, "study_time");

  /**
   * Typed Integer like rightNum, matching the INTEGER columns in getCreationQuery; is_studied
   * below is typed Boolean but is also stored in an INTEGER column, as 1 or 0.
   */
  public static final b<Integer> learn_type = new b<Integer>(ErrorWordTable.class, "learn_type");

  public static final b<Boolean> is_studied = new b<Boolean>(ErrorWordTable.class, "is_studied");

  public static final b<String> assistVideo = new b<String>(ErrorWordTable.class, "assistVideo");

  public static final b<String> assistThumbnail = new b<String>(ErrorWordTable.class, "assistThumbnail");

  public static final b<String> review_flag = new b<String>(ErrorWordTable.class, "review_flag");

  public static final b<String> short_assist = new b<String>(ErrorWordTable.class, "short_assist");

  public static final b<String> short_assist_video = new b<String>(ErrorWordTable.class, "short_assist_video");

  public static final b<String> short_assist_thumbnail = new b<String>(ErrorWordTable.class, "short_assist_thumbnail");

  public static final b<String> sa_h_thumbnail = new b<String>(ErrorWordTable.class, "sa_h_thumbnail");

  public static final b<String> aduration = new b<String>(ErrorWordTable.class, "aduration");

  public static final b<String> saduration = new b<String>(ErrorWordTable.class, "saduration");

  public static final b<String> add_time = new b<String>(ErrorWordTable.class, "add_time");

  public static final b<Integer> rightNum = new b<Integer>(ErrorWordTable.class, "rightNum");

  public static final b<String> head_videourl = new b<String>(ErrorWordTable.class, "head_videourl");

  public static final b<String> head_thumbnailurl = new b<String>(ErrorWordTable.class, "head_thumbnailurl");

  public static final b<String> full_translation_json = new b<String>(ErrorWordTable.class, "full_translation_json");

  public static final b<String> translation_json = new b<String>(ErrorWordTable.class, "translation_json");

  public static final b<String> exchange_json = new b<String>(ErrorWordTable.class, "exchange_json");

  public static final b<String> sentence_json = new b<String>(ErrorWordTable.class, "sentence_json");

  public static final b<String> course_json = new b<String>(ErrorWordTable.class, "course_json");

  public static final b<String> more_sentence_json = new b<String>(ErrorWordTable.class, "more_sentence_json");

  public static final b<String> etyma_json = new b<String>(ErrorWordTable.class, "etyma_json");

  /**
   * Lists all 33 columns in the same order as the INSERT and UPDATE column lists and bind slots 1
   * to 33; getAllColumnProperties returns this same array object, so a caller that writes into it
   * changes it for every later caller.
   */
  public static final a[] ALL_COLUMN_PROPERTIES = new a[]{word_id,name,phonetic_am,ph_am_url,phonetic_en,ph_en_url,mtime,thumbnail,image,video,study_time,learn_type,is_studied,assistVideo,assistThumbnail,review_flag,short_assist,short_assist_video,short_assist_thumbnail,sa_h_thumbnail,aduration,saduration,add_time,rightNum,head_videourl,head_thumbnailurl,full_translation_json,translation_json,exchange_json,sentence_json,course_json,more_sentence_json,etyma_json};

  public ErrorWordTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ErrorWordTable> getModelClass() {
    return ErrorWordTable.class;
  }

  @Override
  public final ErrorWordTable newInstance() {
    return new ErrorWordTable();
  }

  @Override
  public final b getProperty(String columnName) {
    // Compares the value returned by c_2.c(columnName) with backtick-quoted column names such as
    // `name`; a result that matches none of the 33 cases, for example a column of another table,
    // throws IllegalArgumentException instead of returning null.
    switch (c_2.c(columnName)) {
      case "`word_id`": {
        return word_id;
      }
      case "`name`": {
        return name;
      }
      case "`phonetic_am`": {
        return phonetic_am;
      }
      case "`ph_am_url`": {
        return ph_am_url;
      }
      case "`phonetic_en`": {
        return phonetic_en;
      }
      case "`ph_en_url`": {
        return ph_en_url;
      }
      case "`mtime`": {
        return mtime;
      }
      case "`thumbnail`": {
        return thumbnail;
      }
      case "`image`": {
        return image;
      }
      case "`video`": {
        return video;
      }
      case "`study_time`": {
        return study_time;
      }
      case "`learn_type`": {
        return learn_type;
      }
      case "`is_studied`": {
        return is_studied;
      }
      case "`assistVideo`": {
        return assistVideo;
      }
      case "`assistThumbnail`": {
        return assistThumbnail;
      }
      case "`review_flag`": {
        return review_flag;
      }
      case "`short_assist`": {
        return short_assist;
      }
      case "`short_assist_video`": {
        return short_assist_video;
      }
      case "`short_assist_thumbnail`": {
        return short_assist_thumbnail;
      }
      case "`sa_h_thumbnail`": {
        return sa_h_thumbnail;
      }
      case "`aduration`": {
        return aduration;
      }
      case "`saduration`": {
        return saduration;
      }
      case "`add_time`": {
        return add_time;
      }
      case "`rightNum`": {
        return rightNum;
      }
      case "`head_videourl`": {
        return head_videourl;
      }
      case "`head_thumbnailurl`": {
        return head_thumbnailurl;
      }
      case "`full_translation_json`": {
        return full_translation_json;
      }
      case "`translation_json`": {
        return translation_json;
      }
      case "`exchange_json`": {
        return exchange_json;
      }
      case "`sentence_json`": {
        return sentence_json;
      }
      case "`course_json`": {
        return course_json;
      }
      case "`more_sentence_json`": {
        return more_sentence_json;
      }
      case "`etyma_json`": {
        return etyma_json;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final a[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ErrorWordTable model) {
    // Every column is written under its backtick-quoted key, the same spelling the SQL strings
    // use, so each call sets all 33 columns including word_id.
    values.put("`word_id`", model.word_id);
    values.put("`name`", model.name);
    values.put("`phonetic_am`", model.phonetic_am);
    values.put("`ph_am_url`", model.ph_am_url);
    values.put("`phonetic_en`", model.phonetic_en);
    values.put("`ph_en_url`", model.ph_en_url);
    values.put("`mtime`", model.mtime);
    values.put("`thumbnail`", model.thumbnail);
    values.put("`image`", model.image);
    values.put("`video`", model.video);
    values.put("`study_time`", model.study_time);
    values.put("`learn_type`", model.learn_type);
    // True is stored as 1 and false as 0; loadFromCursor reads this back into is_studied.
    values.put("`is_studied`", model.is_studied ? 1 : 0);
    values.put("`assistVideo`", model.assistVideo);
    values.put("`assistThumbnail`", model.assistThumbnail);
    values.put("`review_flag`", model.review_flag);
    values.put("`short_assist`", model.short_assist);
    values.put("`short_assist_video`", model.short_assist_video);
    values.put("`short_assist_thumbnail`", model.short_assist_thumbnail);
    values.put("`sa_h_thumbnail`", model.sa_h_thumbnail);
    values.put("`aduration`", model.aduration);
    values.put("`saduration`", model.saduration);
    values.put("`add_time`", model.add_time);
    values.put("`rightNum`", model.rightNum);
    values.put("`head_videourl`", model.head_videourl);
    values.put("`head_thumbnailurl`", model.head_thumbnailurl);
    // The seven JSON columns go through the model's getters, and loadFromCursor fills them through
    // the matching setters, while the other columns use the public fields directly.
    values.put("`full_translation_json`", model.getFull_translation_json());
    values.put("`translation_json`", model.getTranslation_json());
    values.put("`exchange_json`", model.getExchange_json());
    values.put("`sentence_json`", model.getSentence_json());
    values.put("`course_json`", model.getCourse_json());
    values.put("`more_sentence_json`", model.getMore_sentence_json());
    values.put("`etyma_json`", model.getEtyma_json());
  }

  @Override
  public final void bindToInsertStatement(g statement, ErrorWordTable model, int start) {
    // Each slot is offset by start: with start 0, word_id goes to slot 1 and etyma_json to slot
    // 33, matching the 33 question marks and column order of getCompiledStatementQuery; with start
    // 2 they move to slots 3 and 35.
    statement.b(1 + start, model.word_id);
    statement.b(2 + start, model.name);
    statement.b(3 + start, model.phonetic_am);
    statement.b(4 + start, model.ph_am_url);
    statement.b(5 + start, model.phonetic_en);
    statement.b(6 + start, model.ph_en_url);
    statement.b(7 + start, model.mtime);
    statement.b(8 + start, model.thumbnail);
    statement.b(9 + start, model.image);
    statement.b(10 + start, model.video);
    statement.b(11 + start, model.study_time);
    statement.a(12 + start, model.learn_type);
    // Same 1/0 encoding of is_studied as in bindToInsertValues, passed here as a long.
    statement.a(13 + start, model.is_studied ? 1L : 0L);
    statement.b(14 + start, model.assistVideo);
    statement.b(15 + start, model.assistThumbnail);
    statement.b(16 + start, model.review_flag);
    statement.b(17 + start, model.short_assist);
    statement.b(18 + start, model.short_assist_video);
    statement.b(19 + start, model.short_assist_thumbnail);
    statement.b(20 + start, model.sa_h_thumbnail);
    statement.b(21 + start, model.aduration);
    statement.b(22 + start, model.saduration);
    statement.b(23 + start, model.add_time);
    statement.a(24 + start, model.rightNum);
    statement.b(25 + start, model.head_videourl);
    statement.b(26 + start, model.head_thumbnailurl);
    statement.b(27 + start, model.getFull_translation_json());
    statement.b(28 + start, model.getTranslation_json());
    statement.b(29 + start, model.getExchange_json());
    statement.b(30 + start, model.getSentence_json());
    statement.b(31 + start, model.getCourse_json());
    statement.b(32 + start, model.getMore_sentence_json());
    statement.b(33 + start, model.getEtyma_json());
  }

  @Override
  public final void bindToUpdateStatement(g statement, ErrorWordTable model) {
    // Slots 1 to 33 fill the SET list of getUpdateStatementQuery in column order, and slot 34
    // fills its WHERE clause.
    statement.b(1, model.word_id);
    statement.b(2, model.name);
    statement.b(3, model.phonetic_am);
    statement.b(4, model.ph_am_url);
    statement.b(5, model.phonetic_en);
    statement.b(6, model.ph_en_url);
    statement.b(7, model.mtime);
    statement.b(8, model.thumbnail);
    statement.b(9, model.image);
    statement.b(10, model.video);
    statement.b(11, model.study_time);
    statement.a(12, model.learn_type);
    statement.a(13, model.is_studied ? 1L : 0L);
    statement.b(14, model.assistVideo);
    statement.b(15, model.assistThumbnail);
    statement.b(16, model.review_flag);
    statement.b(17, model.short_assist);
    statement.b(18, model.short_assist_video);
    statement.b(19, model.short_assist_thumbnail);
    statement.b(20, model.sa_h_thumbnail);
    statement.b(21, model.aduration);
    statement.b(22, model.saduration);
    statement.b(23, model.add_time);
    statement.a(24, model.rightNum);
    statement.b(25, model.head_videourl);
    statement.b(26, model.head_thumbnailurl);
    statement.b(27, model.getFull_translation_json());
    statement.b(28, model.getTranslation_json());
    statement.b(29, model.getExchange_json());
    statement.b(30, model.getSentence_json());
    statement.b(31, model.getCourse_json());
    statement.b(32, model.getMore_sentence_json());
    statement.b(33, model.getEtyma_json());
    // The WHERE value is the model's current word_id, the same value written to slot 1. An update
    // therefore only matches a row already stored under that id. If word_id was changed on the
    // model, the row under the old id is left untouched.
    statement.b(34, model.word_id);
  }

  @Override
  public final void bindToDeleteStatement(g statement, ErrorWordTable model) {
    // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.b(1, model.word_id);
  }

  @Override
  public final void loadFromCursor(j cursor, ErrorWordTable model) {
    model.word_id = cursor.a("word_id");
    model.name = cursor.a("name");
    model.phonetic_am = cursor.a("phonetic_am");
    model.ph_am_url = cursor.a("ph_am_url");
    model.phonetic_en = cursor.a("phonetic_en");
    model.ph_en_url = cursor.a("ph_en_url");
    model.mtime = cursor.a("mtime");
    model.thumbnail = cursor.a("thumbnail");
    model.image = cursor.a("image");
    model.video = cursor.a("video");
    model.study_time = cursor.a("study_time");
    model.learn_type = cursor.b("learn_type");

    // is_studied is read by index. When getColumnIndex gives -1, which the code treats as the
    // column being absent, or the stored value is NULL, the model gets false.
    int index_is_studied = cursor.getColumnIndex("is_studied");
    if (index_is_studied != -1 && !cursor.isNull(index_is_studied)) {
      model.is_studied = cursor.d(index_is_studied);
    } else {
      model.is_studied = false;
    }

    model.assistVideo = cursor.a("assistVideo");
    model.assistThumbnail = cursor.a("assistThumbnail");
    model.review_flag = cursor.a("review_flag");
    model.short_assist = cursor.a("short_assist");
    model.short_assist_video = cursor.a("short_assist_video");
    model.short_assist_thumbnail = cursor.a("short_assist_thumbnail");
    model.sa_h_thumbnail = cursor.a("sa_h_thumbnail");
    model.aduration = cursor.a("aduration");
    model.saduration = cursor.a("saduration");
    model.add_time = cursor.a("add_time");
    model.rightNum = cursor.b("rightNum");
    model.head_videourl = cursor.a("head_videourl");
    model.head_thumbnailurl = cursor.a("head_thumbnailurl");
    model.setFull_translation_json(cursor.a("full_translation_json"));
    model.setTranslation_json(cursor.a("translation_json"));
    model.setExchange_json(cursor.a("exchange_json"));
    model.setSentence_json(cursor.a("sentence_json"));
    model.setCourse_json(cursor.a("course_json"));
    model.setMore_sentence_json(cursor.a("more_sentence_json"));
    model.setEtyma_json(cursor.a("etyma_json"));
  }

  @Override
  public final boolean exists(ErrorWordTable model, i databaseWrapper) {
    // Builds a query with q over ErrorWordTable, restricted by getPrimaryConditionClause(model)
    // and evaluated with databaseWrapper, so the answer depends on the model's word_id alone and
    // not on its other fields.
    return q.b().a(ErrorWordTable.class).a(new p[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
  }

  @Override
  public final n getPrimaryConditionClause(ErrorWordTable model) {
    // A new clause is created on each call and given one condition, built from the word_id column
    // and model.word_id; no other column takes part.
    n clause = n.i();
    clause.b(word_id.a(model.word_id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The column list and the 33 placeholders must stay in step with bindToInsertStatement, where
    // slot n plus start holds the nth column listed here.
    return "INSERT INTO `ErrorWordTable`(`word_id`,`name`,`phonetic_am`,`ph_am_url`,`phonetic_en`,`ph_en_url`,`mtime`,`thumbnail`,`image`,`video`,`study_time`,`learn_type`,`is_studied`,`assistVideo`,`assistThumbnail`,`review_flag`,`short_assist`,`short_assist_video`,`short_assist_thumbnail`,`sa_h_thumbnail`,`aduration`,`saduration`,`add_time`,`rightNum`,`head_videourl`,`head_thumbnailurl`,`full_translation_json`,`translation_json`,`exchange_json`,`sentence_json`,`course_json`,`more_sentence_json`,`etyma_json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already there, so editing this string
    // does not change the columns of an existing table. Only learn_type, is_studied and rightNum
    // are INTEGER; the rest are TEXT.
    return "CREATE TABLE IF NOT EXISTS `ErrorWordTable`(`word_id` TEXT, `name` TEXT, `phonetic_am` TEXT, `ph_am_url` TEXT, `phonetic_en` TEXT, `ph_en_url` TEXT, `mtime` TEXT, `thumbnail` TEXT, `image` TEXT, `video` TEXT, `study_time` TEXT, `learn_type` INTEGER, `is_studied` INTEGER, `assistVideo` TEXT, `assistThumbnail` TEXT, `review_flag` TEXT, `short_assist` TEXT, `short_assist_video` TEXT, `short_assist_thumbnail` TEXT, `sa_h_thumbnail` TEXT, `aduration` TEXT, `saduration` TEXT, `add_time` TEXT, `rightNum` INTEGER, `head_videourl` TEXT, `head_thumbnailurl` TEXT, `full_translation_json` TEXT, `translation_json` TEXT, `exchange_json` TEXT, `sentence_json` TEXT, `course_json` TEXT, `more_sentence_json` TEXT, `etyma_json` TEXT, PRIMARY KEY(`word_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Pairs with bindToDeleteStatement, which fills the one placeholder with word_id.
    return "DELETE FROM `ErrorWordTable` WHERE `word_id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, the same quoting the SQL strings and ContentValues keys use.
    return "`ErrorWordTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list repeats the 33 columns in insert order, and the WHERE placeholder is slot 34.
    return "UPDATE `ErrorWordTable` SET `word_id`=?,`name`=?,`phonetic_am`=?,`ph_am_url`=?,`phonetic_en`=?,`ph_en_url`=?,`mtime`=?,`thumbnail`=?,`image`=?,`video`=?,`study_time`=?,`learn_type`=?,`is_studied`=?,`assistVideo`=?,`assistThumbnail`=?,`review_flag`=?,`short_assist`=?,`short_assist_video`=?,`short_assist_thumbnail`=?,`sa_h_thumbnail`=?,`aduration`=?,`saduration`=?,`add_time`=?,`rightNum`=?,`head_videourl`=?,`head_thumbnailurl`=?,`full_translation_json`=?,`translation_json`=?,`exchange_json`=?,`sentence_json`=?,`course_json`=?,`more_sentence_json`=?,`etyma_json`=? WHERE `word_id`=?";
  }
}
