/*
 * Maps SearchWordTable objects to and from rows of a 60-column SQLite table named
 * `SearchWordTable` through DBFlow, with word_id as the primary key. Static column descriptors,
 * the ALL_COLUMN_PROPERTIES array, the INSERT, UPDATE and CREATE statements, and every binder all
 * list the columns in one shared order, and the binders rely on that order for their parameter
 * indexes. Inserts pair getCompiledStatementQuery with bindToInsertStatement or use
 * bindToInsertValues. Updates pair getUpdateStatementQuery with bindToUpdateStatement, and deletes
 * pair getDeleteStatementQuery with bindToDeleteStatement. Rows come back into a model through
 * loadFromCursor. Adding, removing or reordering a column means editing every one of these members
 * together.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.b;
import com.raizlabs.android.dbflow.sql.c_2;
import com.raizlabs.android.dbflow.sql.language.a.a_2;
import com.raizlabs.android.dbflow.sql.language.a.c;
import com.raizlabs.android.dbflow.sql.language.t;
import com.raizlabs.android.dbflow.sql.language.u;
import com.raizlabs.android.dbflow.sql.language.x;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.g;

/**
 * Has no instance fields. Apart from its arguments, it reads only the static column descriptors
 * and the fixed SQL strings below.
 */
public final class SearchWordTable_Table extends g<SearchWordTable> {
  /**
   * Each descriptor is built from the model class and the bare column name, without backticks.
   * word_id is the table's primary key. getPrimaryConditionClause uses it, and it fills the WHERE
   * parameter of both the update and delete statements.
   */
  public static final c<String> word_id = new c<>(SearchWordTable.class, "word_id");

  public static final c<String> name = new c<>(SearchWordTable.class, "name");

  public static final c<String> phonetic_am = new c<>(SearchWordTable.class, "phonetic_am");

  public static final c<String> phonetic_en = new c<>(SearchWordTable.class, "phonetic_en");

  public static final c<String> ph_en_url = new c<>(SearchWordTable.class, "ph_en_url");

  public static final c<String> mtime = new c<>(SearchWordTable.class, "mtime");

  public static final c<String> image = new c<>(SearchWordTable.class, "image");

  public static final c<String> study_time = new c<>(SearchWordTable.class, "study_time");

  /**
   * First of the Integer descriptors. Its column is declared INTEGER, the statement binders bind
   * it with a rather than b, and loadFromCursor reads it with b rather than a.
   */
  public static final c<Integer> learn_type = new c<>(SearchWordTable.class, "learn_type");

  /**
   * Boolean on the model side, but the creation query declares the column INTEGER. Writes turn it
   * into 1 or 0, and loadFromCursor turns a missing or NULL value into false.
   */
  public static final c<Boolean> is_studied = new c<>(SearchWordTable.class, "is_studied");

  public static final c<String> assistVideo = new c<>(SearchWordTable.class, "assistVideo");

  public static final c<String> assistThumbnail = new c<>(SearchWordTable.class, "assistThumbnail");

  public static final c<String> a_h_thumbnail = new c<>(SearchWordTable.class, "a_h_thumbnail");

  public static final c<String> review_flag = new c<>(SearchWordTable.class, "review_flag");

  /**
   * Integer column, handled the same way as learn_type in every binder and in loadFromCursor.
   */
  public static final c<Integer> zh_trans_status = new c<>(SearchWordTable.class, "zh_trans_status");

  public static final c<String> short_assist = new c<>(SearchWordTable.class, "short_assist");

  public static final c<String> short_assist_video = new c<>(SearchWordTable.class, "short_assist_video");

  public static final c<String> short_assist_thumbnail = new c<>(SearchWordTable.class, "short_assist_thumbnail");

  public static final c<String> sa_h_thumbnail = new c<>(SearchWordTable.class, "sa_h_thumbnail");

  public static final c<String> aduration = new c<>(SearchWordTable.class, "aduration");

  public static final c<String> saduration = new c<>(SearchWordTable.class, "saduration");

  public static final c<String> add_time = new c<>(SearchWordTable.class, "add_time");

  /**
   * Integer column, 23rd in the shared order, so it binds at 23 + start on insert and at 23 on
   * update.
   */
  public static final c<Integer> rightNum = new c<>(SearchWordTable.class, "rightNum");

  public static final c<String> head_videourl = new c<>(SearchWordTable.class, "head_videourl");

  public static final c<String> head_thumbnailurl = new c<>(SearchWordTable.class, "head_thumbnailurl");

  public static final c<String> en_videourl = new c<>(SearchWordTable.class, "en_videourl");

  public static final c<String> en_thumbnailurl = new c<>(SearchWordTable.class, "en_thumbnailurl");

  public static final c<String> word_a = new c<>(SearchWordTable.class, "word_a");

  public static final c<String> a_trans = new c<>(SearchWordTable.class, "a_trans");

  public static final c<String> word_a_s_video = new c<>(SearchWordTable.class, "word_a_s_video");

  public static final c<String> word_b = new c<>(SearchWordTable.class, "word_b");

  public static final c<String> b_trans = new c<>(SearchWordTable.class, "b_trans");

  public static final c<String> word_b_s_video = new c<>(SearchWordTable.class, "word_b_s_video");

  public static final c<String> word_c = new c<>(SearchWordTable.class, "word_c");

  public static final c<String> c_trans = new c<>(SearchWordTable.class, "c_trans");

  public static final c<String> word_c_s_video = new c<>(SearchWordTable.class, "word_c_s_video");

  /**
   * Second Boolean column, stored as INTEGER 1 or 0 and defaulted to false on read, exactly like
   * is_studied.
   */
  public static final c<Boolean> special_exercise_complete = new c<>(SearchWordTable.class, "special_exercise_complete");

  public static final c<String> syllables = new c<>(SearchWordTable.class, "syllables");

  public static final c<String> spell_audiourl = new c<>(SearchWordTable.class, "spell_audiourl");

  /**
   * Last Integer column and 40th in order. The JSON columns that follow start at position 41.
   */
  public static final c<Integer> had_vp_en = new c<>(SearchWordTable.class, "had_vp_en");

  /**
   * From here through similar_word_json there are 20 TEXT columns, positions 41 to 60. Every
   * binder and loadFromCursor reaches these through the model's getters and setters, not its
   * fields, so any logic in those accessors runs on each read and write.
   */
  public static final c<String> phrase_json = new c<>(SearchWordTable.class, "phrase_json");

  public static final c<String> synonym_json = new c<>(SearchWordTable.class, "synonym_json");

  public static final c<String> antonym_json = new c<>(SearchWordTable.class, "antonym_json");

  public static final c<String> similar_json = new c<>(SearchWordTable.class, "similar_json");

  public static final c<String> full_translation_json = new c<>(SearchWordTable.class, "full_translation_json");

  public static final c<String> translation_json = new c<>(SearchWordTable.class, "translation_json");

  public static final c<String> translation_x_json = new c<>(SearchWordTable.class, "translation_x_json");

  public static final c<String> translation_c_json = new c<>(SearchWordTable.class, "translation_c_json");

  public static final c<String> translation_g_json = new c<>(SearchWordTable.class, "translation_g_json");

  public static final c<String> translation_s_json = new c<>(SearchWordTable.class, "translation_s_json");

  public static final c<String> translation_l_json = new c<>(SearchWordTable.class, "translation_l_json");

  public static final c<String> translation_y_json = new c<>(SearchWordTable.class, "translation_y_json");

  public static final c<String> exchange_json = new c<>(SearchWordTable.class, "exchange_json");

  public static final c<String> sentence_json = new c<>(SearchWordTable.class, "sentence_json");

  public static final c<String> course_json = new c<>(SearchWordTable.class, "course_json");

  public static final c<String> more_sentence_json = new c<>(SearchWordTable.class, "more_sentence_json");

  public static final c<String> new_more_sentence_json = new c<>(SearchWordTable.class, "new_more_sentence_json");

  public static final c<String> etyma_json = new c<>(SearchWordTable.class, "etyma_json");

  public static final c<String> video_explain_json = new c<>(SearchWordTable.class, "video_explain_json");

  public static final c<String> similar_word_json = new c<>(SearchWordTable.class, "similar_word_json");

  /**
   * Holds all 60 descriptors in the shared column order. A descriptor's 1-based position equals
   * its bind index. For example, learn_type is 9th and binds at 9 + start on insert and at 9 on
   * update.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{word_id,name,phonetic_am,phonetic_en,ph_en_url,mtime,image,study_time,learn_type,is_studied,assistVideo,assistThumbnail,a_h_thumbnail,review_flag,zh_trans_status,short_assist,short_assist_video,short_assist_thumbnail,sa_h_thumbnail,aduration,saduration,add_time,rightNum,head_videourl,head_thumbnailurl,en_videourl,en_thumbnailurl,word_a,a_trans,word_a_s_video,word_b,b_trans,word_b_s_video,word_c,c_trans,word_c_s_video,special_exercise_complete,syllables,spell_audiourl,had_vp_en,phrase_json,synonym_json,antonym_json,similar_json,full_translation_json,translation_json,translation_x_json,translation_c_json,translation_g_json,translation_s_json,translation_l_json,translation_y_json,exchange_json,sentence_json,course_json,more_sentence_json,new_more_sentence_json,etyma_json,video_explain_json,similar_word_json};

  /**
   * Hands the given definition straight to the superclass g and keeps nothing itself.
   */
  public SearchWordTable_Table(b databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Returns the same class literal that every column descriptor above was built with.
   */
  @Override
  public final Class<SearchWordTable> getModelClass() {
    return SearchWordTable.class;
  }

  /**
   * Returns a model holding whatever its no-argument constructor sets. loadFromCursor assigns all
   * 60 mapped fields, so a model filled from a row keeps none of those defaults for mapped
   * columns.
   */
  @Override
  public final SearchWordTable newInstance() {
    return new SearchWordTable();
  }

  /**
   * Resolves a column name to its static descriptor, and the same name always gives back the same
   * shared instance.
   */
  @Override
  public final c getProperty(String columnName) {
    // Every case below is backtick-quoted, so only a value that comes out of c_2.f in that quoted
    // form can match. If it is not in that form, the call falls through to the exception even when
    // the column exists.
    columnName = c_2.f(columnName);
    switch (columnName) {
      case "`word_id`": {
        return word_id;
      }
      case "`name`": {
        return name;
      }
      case "`phonetic_am`": {
        return phonetic_am;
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
      case "`image`": {
        return image;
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
      case "`a_h_thumbnail`": {
        return a_h_thumbnail;
      }
      case "`review_flag`": {
        return review_flag;
      }
      case "`zh_trans_status`": {
        return zh_trans_status;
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
      case "`en_videourl`": {
        return en_videourl;
      }
      case "`en_thumbnailurl`": {
        return en_thumbnailurl;
      }
      case "`word_a`": {
        return word_a;
      }
      case "`a_trans`": {
        return a_trans;
      }
      case "`word_a_s_video`": {
        return word_a_s_video;
      }
      case "`word_b`": {
        return word_b;
      }
      case "`b_trans`": {
        return b_trans;
      }
      case "`word_b_s_video`": {
        return word_b_s_video;
      }
      case "`word_c`": {
        return word_c;
      }
      case "`c_trans`": {
        return c_trans;
      }
      case "`word_c_s_video`": {
        return word_c_s_video;
      }
      case "`special_exercise_complete`": {
        return special_exercise_complete;
      }
      case "`syllables`": {
        return syllables;
      }
      case "`spell_audiourl`": {
        return spell_audiourl;
      }
      case "`had_vp_en`": {
        return had_vp_en;
      }
      case "`phrase_json`": {
        return phrase_json;
      }
      case "`synonym_json`": {
        return synonym_json;
      }
      case "`antonym_json`": {
        return antonym_json;
      }
      case "`similar_json`": {
        return similar_json;
      }
      case "`full_translation_json`": {
        return full_translation_json;
      }
      case "`translation_json`": {
        return translation_json;
      }
      case "`translation_x_json`": {
        return translation_x_json;
      }
      case "`translation_c_json`": {
        return translation_c_json;
      }
      case "`translation_g_json`": {
        return translation_g_json;
      }
      case "`translation_s_json`": {
        return translation_s_json;
      }
      case "`translation_l_json`": {
        return translation_l_json;
      }
      case "`translation_y_json`": {
        return translation_y_json;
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
      case "`new_more_sentence_json`": {
        return new_more_sentence_json;
      }
      case "`etyma_json`": {
        return etyma_json;
      }
      case "`video_explain_json`": {
        return video_explain_json;
      }
      case "`similar_word_json`": {
        return similar_word_json;
      }
      // Any name outside the 60 listed columns lands here. Callers get an IllegalArgumentException
      // rather than a null descriptor, so an unknown name fails at the lookup instead of later.
      default:throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Returns the shared static array itself, not a copy. A caller that writes into it changes the
   * column list every later caller sees.
   */
  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Builds a ContentValues map with one backtick-quoted key per column, 60 entries in all. Unlike
   * the statement binders, it takes no start offset and does not depend on column order. A null
   * model field is put as null, so that column is written as SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, SearchWordTable model) {
    // The ternary yields the field itself in both branches, so a null word_id is put as null.
    values.put("`word_id`", model.word_id != null ? model.word_id : null);
    values.put("`name`", model.name != null ? model.name : null);
    values.put("`phonetic_am`", model.phonetic_am != null ? model.phonetic_am : null);
    values.put("`phonetic_en`", model.phonetic_en != null ? model.phonetic_en : null);
    values.put("`ph_en_url`", model.ph_en_url != null ? model.ph_en_url : null);
    values.put("`mtime`", model.mtime != null ? model.mtime : null);
    values.put("`image`", model.image != null ? model.image : null);
    values.put("`study_time`", model.study_time != null ? model.study_time : null);
    // Integer columns are put directly from the model field without a null check.
    values.put("`learn_type`", model.learn_type);
    // The Boolean becomes 1 for true and 0 for false to match the INTEGER column. For example, a
    // studied word stores is_studied = 1.
    values.put("`is_studied`", model.is_studied ? 1 : 0);
    values.put("`assistVideo`", model.assistVideo != null ? model.assistVideo : null);
    values.put("`assistThumbnail`", model.assistThumbnail != null ? model.assistThumbnail : null);
    values.put("`a_h_thumbnail`", model.a_h_thumbnail != null ? model.a_h_thumbnail : null);
    values.put("`review_flag`", model.review_flag != null ? model.review_flag : null);
    values.put("`zh_trans_status`", model.zh_trans_status);
    values.put("`short_assist`", model.short_assist != null ? model.short_assist : null);
    values.put("`short_assist_video`", model.short_assist_video != null ? model.short_assist_video : null);
    values.put("`short_assist_thumbnail`", model.short_assist_thumbnail != null ? model.short_assist_thumbnail : null);
    values.put("`sa_h_thumbnail`", model.sa_h_thumbnail != null ? model.sa_h_thumbnail : null);
    values.put("`aduration`", model.aduration != null ? model.aduration : null);
    values.put("`saduration`", model.saduration != null ? model.saduration : null);
    values.put("`add_time`", model.add_time != null ? model.add_time : null);
    values.put("`rightNum`", model.rightNum);
    values.put("`head_videourl`", model.head_videourl != null ? model.head_videourl : null);
    values.put("`head_thumbnailurl`", model.head_thumbnailurl != null ? model.head_thumbnailurl : null);
    values.put("`en_videourl`", model.en_videourl != null ? model.en_videourl : null);
    values.put("`en_thumbnailurl`", model.en_thumbnailurl != null ? model.en_thumbnailurl : null);
    values.put("`word_a`", model.word_a != null ? model.word_a : null);
    values.put("`a_trans`", model.a_trans != null ? model.a_trans : null);
    values.put("`word_a_s_video`", model.word_a_s_video != null ? model.word_a_s_video : null);
    values.put("`word_b`", model.word_b != null ? model.word_b : null);
    values.put("`b_trans`", model.b_trans != null ? model.b_trans : null);
    values.put("`word_b_s_video`", model.word_b_s_video != null ? model.word_b_s_video : null);
    values.put("`word_c`", model.word_c != null ? model.word_c : null);
    values.put("`c_trans`", model.c_trans != null ? model.c_trans : null);
    values.put("`word_c_s_video`", model.word_c_s_video != null ? model.word_c_s_video : null);
    // Same 1/0 encoding as is_studied, so special_exercise_complete = true is stored as 1.
    values.put("`special_exercise_complete`", model.special_exercise_complete ? 1 : 0);
    values.put("`syllables`", model.syllables != null ? model.syllables : null);
    values.put("`spell_audiourl`", model.spell_audiourl != null ? model.spell_audiourl : null);
    values.put("`had_vp_en`", model.had_vp_en);
    // Each getter is called twice here, once for the null test and once for the value.
    values.put("`phrase_json`", model.getPhrase_json() != null ? model.getPhrase_json() : null);
    values.put("`synonym_json`", model.getSynonym_json() != null ? model.getSynonym_json() : null);
    values.put("`antonym_json`", model.getAntonym_json() != null ? model.getAntonym_json() : null);
    values.put("`similar_json`", model.getSimilar_json() != null ? model.getSimilar_json() : null);
    values.put("`full_translation_json`", model.getFull_translation_json() != null ? model.getFull_translation_json() : null);
    values.put("`translation_json`", model.getTranslation_json() != null ? model.getTranslation_json() : null);
    values.put("`translation_x_json`", model.getTranslation_x_json() != null ? model.getTranslation_x_json() : null);
    values.put("`translation_c_json`", model.getTranslation_c_json() != null ? model.getTranslation_c_json() : null);
    values.put("`translation_g_json`", model.getTranslation_g_json() != null ? model.getTranslation_g_json() : null);
    values.put("`translation_s_json`", model.getTranslation_s_json() != null ? model.getTranslation_s_json() : null);
    values.put("`translation_l_json`", model.getTranslation_l_json() != null ? model.getTranslation_l_json() : null);
    values.put("`translation_y_json`", model.getTranslation_y_json() != null ? model.getTranslation_y_json() : null);
    values.put("`exchange_json`", model.getExchange_json() != null ? model.getExchange_json() : null);
    values.put("`sentence_json`", model.getSentence_json() != null ? model.getSentence_json() : null);
    values.put("`course_json`", model.getCourse_json() != null ? model.getCourse_json() : null);
    values.put("`more_sentence_json`", model.getMore_sentence_json() != null ? model.getMore_sentence_json() : null);
    values.put("`new_more_sentence_json`", model.getNew_more_sentence_json() != null ? model.getNew_more_sentence_json() : null);
    values.put("`etyma_json`", model.getEtyma_json() != null ? model.getEtyma_json() : null);
    values.put("`video_explain_json`", model.getVideo_explain_json() != null ? model.getVideo_explain_json() : null);
    values.put("`similar_word_json`", model.getSimilar_word_json() != null ? model.getSimilar_word_json() : null);
  }

  /**
   * Binds the 60 column values in the order of getCompiledStatementQuery, shifting every index by
   * start. With start 0, word_id goes to parameter 1 and similar_word_json to parameter 60. With
   * start 5, the same values go to 6 and 65.
   */
  @Override
  public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.b.g statement,
      SearchWordTable model, int start) {
    // String-valued fields go through statement.b and int-valued ones through statement.a. Putting
    // a field on the wrong one would break the match with the column's declared type.
    statement.b(1 + start, model.word_id);
    statement.b(2 + start, model.name);
    statement.b(3 + start, model.phonetic_am);
    statement.b(4 + start, model.phonetic_en);
    statement.b(5 + start, model.ph_en_url);
    statement.b(6 + start, model.mtime);
    statement.b(7 + start, model.image);
    statement.b(8 + start, model.study_time);
    // learn_type is 9th in the column order, so it binds at 9 + start.
    statement.a(9 + start, model.learn_type);
    // Booleans reach the statement as 1 or 0 through the int binder, the same encoding
    // bindToInsertValues uses.
    statement.a(10 + start, model.is_studied ? 1 : 0);
    statement.b(11 + start, model.assistVideo);
    statement.b(12 + start, model.assistThumbnail);
    statement.b(13 + start, model.a_h_thumbnail);
    statement.b(14 + start, model.review_flag);
    statement.a(15 + start, model.zh_trans_status);
    statement.b(16 + start, model.short_assist);
    statement.b(17 + start, model.short_assist_video);
    statement.b(18 + start, model.short_assist_thumbnail);
    statement.b(19 + start, model.sa_h_thumbnail);
    statement.b(20 + start, model.aduration);
    statement.b(21 + start, model.saduration);
    statement.b(22 + start, model.add_time);
    statement.a(23 + start, model.rightNum);
    statement.b(24 + start, model.head_videourl);
    statement.b(25 + start, model.head_thumbnailurl);
    statement.b(26 + start, model.en_videourl);
    statement.b(27 + start, model.en_thumbnailurl);
    statement.b(28 + start, model.word_a);
    statement.b(29 + start, model.a_trans);
    statement.b(30 + start, model.word_a_s_video);
    statement.b(31 + start, model.word_b);
    statement.b(32 + start, model.b_trans);
    statement.b(33 + start, model.word_b_s_video);
    statement.b(34 + start, model.word_c);
    statement.b(35 + start, model.c_trans);
    statement.b(36 + start, model.word_c_s_video);
    statement.a(37 + start, model.special_exercise_complete ? 1 : 0);
    statement.b(38 + start, model.syllables);
    statement.b(39 + start, model.spell_audiourl);
    statement.a(40 + start, model.had_vp_en);
    // The JSON columns start at offset 41, one past had_vp_en at 40, and run to 60.
    statement.b(41 + start, model.getPhrase_json());
    statement.b(42 + start, model.getSynonym_json());
    statement.b(43 + start, model.getAntonym_json());
    statement.b(44 + start, model.getSimilar_json());
    statement.b(45 + start, model.getFull_translation_json());
    statement.b(46 + start, model.getTranslation_json());
    statement.b(47 + start, model.getTranslation_x_json());
    statement.b(48 + start, model.getTranslation_c_json());
    statement.b(49 + start, model.getTranslation_g_json());
    statement.b(50 + start, model.getTranslation_s_json());
    statement.b(51 + start, model.getTranslation_l_json());
    statement.b(52 + start, model.getTranslation_y_json());
    statement.b(53 + start, model.getExchange_json());
    statement.b(54 + start, model.getSentence_json());
    statement.b(55 + start, model.getCourse_json());
    statement.b(56 + start, model.getMore_sentence_json());
    statement.b(57 + start, model.getNew_more_sentence_json());
    statement.b(58 + start, model.getEtyma_json());
    statement.b(59 + start, model.getVideo_explain_json());
    statement.b(60 + start, model.getSimilar_word_json());
  }

  /**
   * Fills the 61 parameters of getUpdateStatementQuery with no offset. Parameters 1 to 60 are the
   * SET values in column order, and 61 is the WHERE key. Because the SET list includes word_id,
   * its value is written back as well.
   */
  @Override
  public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.b.g statement,
      SearchWordTable model) {
    // Parameter 1 sets word_id to the model's value.
    statement.b(1, model.word_id);
    statement.b(2, model.name);
    statement.b(3, model.phonetic_am);
    statement.b(4, model.phonetic_en);
    statement.b(5, model.ph_en_url);
    statement.b(6, model.mtime);
    statement.b(7, model.image);
    statement.b(8, model.study_time);
    statement.a(9, model.learn_type);
    statement.a(10, model.is_studied ? 1 : 0);
    statement.b(11, model.assistVideo);
    statement.b(12, model.assistThumbnail);
    statement.b(13, model.a_h_thumbnail);
    statement.b(14, model.review_flag);
    statement.a(15, model.zh_trans_status);
    statement.b(16, model.short_assist);
    statement.b(17, model.short_assist_video);
    statement.b(18, model.short_assist_thumbnail);
    statement.b(19, model.sa_h_thumbnail);
    statement.b(20, model.aduration);
    statement.b(21, model.saduration);
    statement.b(22, model.add_time);
    statement.a(23, model.rightNum);
    statement.b(24, model.head_videourl);
    statement.b(25, model.head_thumbnailurl);
    statement.b(26, model.en_videourl);
    statement.b(27, model.en_thumbnailurl);
    statement.b(28, model.word_a);
    statement.b(29, model.a_trans);
    statement.b(30, model.word_a_s_video);
    statement.b(31, model.word_b);
    statement.b(32, model.b_trans);
    statement.b(33, model.word_b_s_video);
    statement.b(34, model.word_c);
    statement.b(35, model.c_trans);
    statement.b(36, model.word_c_s_video);
    statement.a(37, model.special_exercise_complete ? 1 : 0);
    statement.b(38, model.syllables);
    statement.b(39, model.spell_audiourl);
    statement.a(40, model.had_vp_en);
    statement.b(41, model.getPhrase_json());
    statement.b(42, model.getSynonym_json());
    statement.b(43, model.getAntonym_json());
    statement.b(44, model.getSimilar_json());
    statement.b(45, model.getFull_translation_json());
    statement.b(46, model.getTranslation_json());
    statement.b(47, model.getTranslation_x_json());
    statement.b(48, model.getTranslation_c_json());
    statement.b(49, model.getTranslation_g_json());
    statement.b(50, model.getTranslation_s_json());
    statement.b(51, model.getTranslation_l_json());
    statement.b(52, model.getTranslation_y_json());
    statement.b(53, model.getExchange_json());
    statement.b(54, model.getSentence_json());
    statement.b(55, model.getCourse_json());
    statement.b(56, model.getMore_sentence_json());
    statement.b(57, model.getNew_more_sentence_json());
    statement.b(58, model.getEtyma_json());
    statement.b(59, model.getVideo_explain_json());
    statement.b(60, model.getSimilar_word_json());
    // Parameter 61 fills the WHERE clause with the same model.word_id bound at parameter 1. The
    // update therefore only touches the row whose key already equals the model's and writes that
    // same key back, so a key cannot be changed through this path.
    statement.b(61, model.word_id);
  }

  /**
   * Binds the only parameter of getDeleteStatementQuery. Only word_id matters for deletion, and
   * every other field is ignored.
   */
  @Override
  public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.b.g statement,
      SearchWordTable model) {
    statement.b(1, model.word_id);
  }

  /**
   * Copies one row into the given model by column name, not by position, so the order of columns
   * in the result does not matter here. String columns are read with cursor.a and Integer columns
   * with cursor.b. The two Boolean columns get explicit index and null checks.
   */
  @Override
  public final void loadFromCursor(j cursor, SearchWordTable model) {
    // The key is read first, but nothing depends on that order, because each assignment reads a
    // different column.
    model.word_id = cursor.a("word_id");
    model.name = cursor.a("name");
    model.phonetic_am = cursor.a("phonetic_am");
    model.phonetic_en = cursor.a("phonetic_en");
    model.ph_en_url = cursor.a("ph_en_url");
    model.mtime = cursor.a("mtime");
    model.image = cursor.a("image");
    model.study_time = cursor.a("study_time");
    model.learn_type = cursor.b("learn_type");
    // When getColumnIndex gives -1 or isNull reports a null value, is_studied is set to false
    // rather than left as it was. A reused model therefore cannot keep a stale true.
    int index_is_studied = cursor.getColumnIndex("is_studied");
    if (index_is_studied != -1 && !cursor.isNull(index_is_studied)) {
      model.is_studied = cursor.i(index_is_studied);
    } else {
      model.is_studied = false;
    }
    model.assistVideo = cursor.a("assistVideo");
    model.assistThumbnail = cursor.a("assistThumbnail");
    model.a_h_thumbnail = cursor.a("a_h_thumbnail");
    model.review_flag = cursor.a("review_flag");
    model.zh_trans_status = cursor.b("zh_trans_status");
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
    model.en_videourl = cursor.a("en_videourl");
    model.en_thumbnailurl = cursor.a("en_thumbnailurl");
    model.word_a = cursor.a("word_a");
    model.a_trans = cursor.a("a_trans");
    model.word_a_s_video = cursor.a("word_a_s_video");
    model.word_b = cursor.a("word_b");
    model.b_trans = cursor.a("b_trans");
    model.word_b_s_video = cursor.a("word_b_s_video");
    model.word_c = cursor.a("word_c");
    model.c_trans = cursor.a("c_trans");
    model.word_c_s_video = cursor.a("word_c_s_video");
    // Same fallback as is_studied. A -1 index or a null value makes special_exercise_complete
    // false.
    int index_special_exercise_complete = cursor.getColumnIndex("special_exercise_complete");
    if (index_special_exercise_complete != -1 && !cursor.isNull(index_special_exercise_complete)) {
      model.special_exercise_complete = cursor.i(index_special_exercise_complete);
    } else {
      model.special_exercise_complete = false;
    }
    model.syllables = cursor.a("syllables");
    model.spell_audiourl = cursor.a("spell_audiourl");
    model.had_vp_en = cursor.b("had_vp_en");
    // The JSON columns are stored through setters, mirroring the getters the binders use.
    model.setPhrase_json(cursor.a("phrase_json"));
    model.setSynonym_json(cursor.a("synonym_json"));
    model.setAntonym_json(cursor.a("antonym_json"));
    model.setSimilar_json(cursor.a("similar_json"));
    model.setFull_translation_json(cursor.a("full_translation_json"));
    model.setTranslation_json(cursor.a("translation_json"));
    model.setTranslation_x_json(cursor.a("translation_x_json"));
    model.setTranslation_c_json(cursor.a("translation_c_json"));
    model.setTranslation_g_json(cursor.a("translation_g_json"));
    model.setTranslation_s_json(cursor.a("translation_s_json"));
    model.setTranslation_l_json(cursor.a("translation_l_json"));
    model.setTranslation_y_json(cursor.a("translation_y_json"));
    model.setExchange_json(cursor.a("exchange_json"));
    model.setSentence_json(cursor.a("sentence_json"));
    model.setCourse_json(cursor.a("course_json"));
    model.setMore_sentence_json(cursor.a("more_sentence_json"));
    model.setNew_more_sentence_json(cursor.a("new_more_sentence_json"));
    model.setEtyma_json(cursor.a("etyma_json"));
    model.setVideo_explain_json(cursor.a("video_explain_json"));
    model.setSimilar_word_json(cursor.a("similar_word_json"));
  }

  /**
   * Builds a query from x.b(), narrowed by the condition from getPrimaryConditionClause, and
   * evaluates it with the given wrapper. The answer depends only on the model's word_id.
   */
  @Override
  public final boolean exists(SearchWordTable model, i wrapper) {
    return x.b().a(SearchWordTable.class).a(getPrimaryConditionClause(model)).f(wrapper);
  }

  /**
   * The condition holds a single term, word_id compared with the model's word_id. That matches the
   * table's PRIMARY KEY(word_id), so two models with equal word_id are treated as the same row.
   */
  @Override
  public final u getPrimaryConditionClause(SearchWordTable model) {
    u clause = u.i();
    // The cast narrows the descriptor's result to t<String>, which matches the String type word_id
    // was declared with.
    clause.b((t<String>) word_id.a(model.word_id));
    return clause;
  }

  /**
   * Lists the 60 columns in the shared order, followed by 60 placeholders. bindToInsertStatement
   * called with start 0 fills them one to one.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SearchWordTable`(`word_id`,`name`,`phonetic_am`,`phonetic_en`,`ph_en_url`,`mtime`,`image`,`study_time`,`learn_type`,`is_studied`,`assistVideo`,`assistThumbnail`,`a_h_thumbnail`,`review_flag`,`zh_trans_status`,`short_assist`,`short_assist_video`,`short_assist_thumbnail`,`sa_h_thumbnail`,`aduration`,`saduration`,`add_time`,`rightNum`,`head_videourl`,`head_thumbnailurl`,`en_videourl`,`en_thumbnailurl`,`word_a`,`a_trans`,`word_a_s_video`,`word_b`,`b_trans`,`word_b_s_video`,`word_c`,`c_trans`,`word_c_s_video`,`special_exercise_complete`,`syllables`,`spell_audiourl`,`had_vp_en`,`phrase_json`,`synonym_json`,`antonym_json`,`similar_json`,`full_translation_json`,`translation_json`,`translation_x_json`,`translation_c_json`,`translation_g_json`,`translation_s_json`,`translation_l_json`,`translation_y_json`,`exchange_json`,`sentence_json`,`course_json`,`more_sentence_json`,`new_more_sentence_json`,`etyma_json`,`video_explain_json`,`similar_word_json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Declares String descriptors as TEXT and Integer and Boolean ones as INTEGER, with word_id as
   * the primary key. IF NOT EXISTS makes the statement do nothing once the table exists. A column
   * added here will not appear in a table that was already created.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SearchWordTable`(`word_id` TEXT, `name` TEXT, `phonetic_am` TEXT, `phonetic_en` TEXT, `ph_en_url` TEXT, `mtime` TEXT, `image` TEXT, `study_time` TEXT, `learn_type` INTEGER, `is_studied` INTEGER, `assistVideo` TEXT, `assistThumbnail` TEXT, `a_h_thumbnail` TEXT, `review_flag` TEXT, `zh_trans_status` INTEGER, `short_assist` TEXT, `short_assist_video` TEXT, `short_assist_thumbnail` TEXT, `sa_h_thumbnail` TEXT, `aduration` TEXT, `saduration` TEXT, `add_time` TEXT, `rightNum` INTEGER, `head_videourl` TEXT, `head_thumbnailurl` TEXT, `en_videourl` TEXT, `en_thumbnailurl` TEXT, `word_a` TEXT, `a_trans` TEXT, `word_a_s_video` TEXT, `word_b` TEXT, `b_trans` TEXT, `word_b_s_video` TEXT, `word_c` TEXT, `c_trans` TEXT, `word_c_s_video` TEXT, `special_exercise_complete` INTEGER, `syllables` TEXT, `spell_audiourl` TEXT, `had_vp_en` INTEGER, `phrase_json` TEXT, `synonym_json` TEXT, `antonym_json` TEXT, `similar_json` TEXT, `full_translation_json` TEXT, `translation_json` TEXT, `translation_x_json` TEXT, `translation_c_json` TEXT, `translation_g_json` TEXT, `translation_s_json` TEXT, `translation_l_json` TEXT, `translation_y_json` TEXT, `exchange_json` TEXT, `sentence_json` TEXT, `course_json` TEXT, `more_sentence_json` TEXT, `new_more_sentence_json` TEXT, `etyma_json` TEXT, `video_explain_json` TEXT, `similar_word_json` TEXT, PRIMARY KEY(`word_id`))";
  }

  /**
   * The single placeholder is filled by bindToDeleteStatement with model.word_id.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchWordTable` WHERE `word_id`=?";
  }

  /**
   * Backtick-quoted in the same way as the table name inside every SQL string in this class.
   */
  @Override
  public final String getTableName() {
    return "`SearchWordTable`";
  }

  /**
   * Contains 60 SET placeholders in the shared order plus one WHERE placeholder, 61 in all. This
   * count must match bindToUpdateStatement, which fills index 61 with word_id.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SearchWordTable` SET `word_id`=?,`name`=?,`phonetic_am`=?,`phonetic_en`=?,`ph_en_url`=?,`mtime`=?,`image`=?,`study_time`=?,`learn_type`=?,`is_studied`=?,`assistVideo`=?,`assistThumbnail`=?,`a_h_thumbnail`=?,`review_flag`=?,`zh_trans_status`=?,`short_assist`=?,`short_assist_video`=?,`short_assist_thumbnail`=?,`sa_h_thumbnail`=?,`aduration`=?,`saduration`=?,`add_time`=?,`rightNum`=?,`head_videourl`=?,`head_thumbnailurl`=?,`en_videourl`=?,`en_thumbnailurl`=?,`word_a`=?,`a_trans`=?,`word_a_s_video`=?,`word_b`=?,`b_trans`=?,`word_b_s_video`=?,`word_c`=?,`c_trans`=?,`word_c_s_video`=?,`special_exercise_complete`=?,`syllables`=?,`spell_audiourl`=?,`had_vp_en`=?,`phrase_json`=?,`synonym_json`=?,`antonym_json`=?,`similar_json`=?,`full_translation_json`=?,`translation_json`=?,`translation_x_json`=?,`translation_c_json`=?,`translation_g_json`=?,`translation_s_json`=?,`translation_l_json`=?,`translation_y_json`=?,`exchange_json`=?,`sentence_json`=?,`course_json`=?,`more_sentence_json`=?,`new_more_sentence_json`=?,`etyma_json`=?,`video_explain_json`=?,`similar_word_json`=? WHERE `word_id`=?";
  }
}
