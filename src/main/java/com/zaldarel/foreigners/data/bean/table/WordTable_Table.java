/*
 * Maps the WordTable model to a SQLite table of 33 columns keyed by word_id. It holds one static
 * column object per column, the SQL text for creating, inserting, updating and deleting rows, and
 * methods that copy a WordTable's fields into ContentValues or numbered statement slots and back
 * out of a cursor. Every binding method must follow the column order written in the SQL strings,
 * because parameters are bound by position, and ALL_COLUMN_PROPERTIES keeps that same order. The
 * boolean is_studied is stored as integer 1 or 0, and the seven JSON columns go through the
 * model's getters and setters while every other field is read and written directly.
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

/**
 * A single instance serves every WordTable row: the only input it takes is the database definition
 * given to the constructor, and the rest of its data lives in static fields shared by all
 * instances.
 */
public final class WordTable_Table extends e<WordTable> {
    /**
     * Primary key column. getPrimaryConditionClause, the WHERE placeholder of the delete query and
     * the final placeholder of the update query all rely on this one column.
     */
    public static final b<String> word_id;
    public static final b<String> name;
    public static final b<String> phonetic_am;
    public static final b<String> ph_am_url;
    public static final b<String> phonetic_en;
    public static final b<String> ph_en_url;
    public static final b<String> mtime;
    public static final b<String> thumbnail;
    public static final b<String> image;
    public static final b<String> video;
    public static final b<String> study_time;
    /**
     * Declared INTEGER in the creation query, so it is bound as a number rather than as text in
     * every binding method.
     */
    public static final b<Integer> learn_type;
    /**
     * Boolean on the Java side but an INTEGER column in SQL: it is written as 1 or 0 and, when
     * read back, a missing or NULL value becomes false.
     */
    public static final b<Boolean> is_studied;
    public static final b<String> assistVideo;
    public static final b<String> assistThumbnail;
    public static final b<String> review_flag;
    public static final b<String> short_assist;
    public static final b<String> short_assist_video;
    public static final b<String> short_assist_thumbnail;
    public static final b<String> sa_h_thumbnail;
    public static final b<String> aduration;
    public static final b<String> saduration;
    public static final b<String> add_time;
    /**
     * Second INTEGER-typed value column besides learn_type, handled the same way in each binding
     * method.
     */
    public static final b<Integer> rightNum;
    public static final b<String> head_videourl;
    public static final b<String> head_thumbnailurl;
    /**
     * From here through etyma_json the seven JSON text columns are not touched as fields; the
     * binding methods call the model's getters, and loadFromCursor calls its setters.
     */
    public static final b<String> full_translation_json;
    public static final b<String> translation_json;
    public static final b<String> exchange_json;
    public static final b<String> sentence_json;
    public static final b<String> course_json;
    public static final b<String> more_sentence_json;
    public static final b<String> etyma_json;
    /**
     * All 33 columns in exactly the order of the insert column list, so position k here matches
     * insert placeholder k+1 when the offset is 0.
     */
    public static final a[] ALL_COLUMN_PROPERTIES;

    static {
        // Each column object is built from the model class and the bare, unquoted column name, and
        // getProperty returns these same shared instances instead of new ones.
        word_id = new b<>(WordTable.class, "word_id");
        name = new b<>(WordTable.class, "name");
        phonetic_am = new b<>(WordTable.class, "phonetic_am");
        ph_am_url = new b<>(WordTable.class, "ph_am_url");
        phonetic_en = new b<>(WordTable.class, "phonetic_en");
        ph_en_url = new b<>(WordTable.class, "ph_en_url");
        mtime = new b<>(WordTable.class, "mtime");
        thumbnail = new b<>(WordTable.class, "thumbnail");
        image = new b<>(WordTable.class, "image");
        video = new b<>(WordTable.class, "video");
        study_time = new b<>(WordTable.class, "study_time");
        learn_type = new b<>(WordTable.class, "learn_type");
        is_studied = new b<>(WordTable.class, "is_studied");
        assistVideo = new b<>(WordTable.class, "assistVideo");
        assistThumbnail = new b<>(WordTable.class, "assistThumbnail");
        review_flag = new b<>(WordTable.class, "review_flag");
        short_assist = new b<>(WordTable.class, "short_assist");
        short_assist_video = new b<>(WordTable.class, "short_assist_video");
        short_assist_thumbnail = new b<>(WordTable.class, "short_assist_thumbnail");
        sa_h_thumbnail = new b<>(WordTable.class, "sa_h_thumbnail");
        aduration = new b<>(WordTable.class, "aduration");
        saduration = new b<>(WordTable.class, "saduration");
        add_time = new b<>(WordTable.class, "add_time");
        rightNum = new b<>(WordTable.class, "rightNum");
        head_videourl = new b<>(WordTable.class, "head_videourl");
        head_thumbnailurl = new b<>(WordTable.class, "head_thumbnailurl");
        full_translation_json = new b<>(WordTable.class, "full_translation_json");
        translation_json = new b<>(WordTable.class, "translation_json");
        exchange_json = new b<>(WordTable.class, "exchange_json");
        sentence_json = new b<>(WordTable.class, "sentence_json");
        course_json = new b<>(WordTable.class, "course_json");
        more_sentence_json = new b<>(WordTable.class, "more_sentence_json");
        etyma_json = new b<>(WordTable.class, "etyma_json");
        // The size 33 must equal the number of columns. Adding a column means growing this array
        // and also changing every SQL string and every binding method, or positions shift and
        // values land in the wrong columns.
        a[] columns = new a[33];
        columns[0] = word_id;
        columns[1] = name;
        columns[2] = phonetic_am;
        columns[3] = ph_am_url;
        columns[4] = phonetic_en;
        columns[5] = ph_en_url;
        columns[6] = mtime;
        columns[7] = thumbnail;
        columns[8] = image;
        columns[9] = video;
        columns[10] = study_time;
        columns[11] = learn_type;
        columns[12] = is_studied;
        columns[13] = assistVideo;
        columns[14] = assistThumbnail;
        columns[15] = review_flag;
        columns[16] = short_assist;
        columns[17] = short_assist_video;
        columns[18] = short_assist_thumbnail;
        columns[19] = sa_h_thumbnail;
        columns[20] = aduration;
        columns[21] = saduration;
        columns[22] = add_time;
        columns[23] = rightNum;
        columns[24] = head_videourl;
        columns[25] = head_thumbnailurl;
        columns[26] = full_translation_json;
        columns[27] = translation_json;
        columns[28] = exchange_json;
        columns[29] = sentence_json;
        columns[30] = course_json;
        columns[31] = more_sentence_json;
        columns[32] = etyma_json;
        ALL_COLUMN_PROPERTIES = columns;
    }

    /**
     * The database definition goes straight to the superclass constructor, and nothing else is
     * kept per instance.
     */
    public WordTable_Table(com.raizlabs.android.dbflow.config.b databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<WordTable> getModelClass() {
        return WordTable.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted so it matches the table name written inside the SQL strings below.
        return "`WordTable`";
    }

    @Override
    public final WordTable newInstance() {
        return new WordTable();
    }

    // Maps a quoted column name to its property.
    @Override
    public final b getProperty(String columnName) {
        // Case labels are backtick-quoted and string switching is case-sensitive, so a name
        // matches only if c_2.c yields it in exactly that quoted form with the same case. Any
        // other name, including a column of another table, falls to the default branch and throws.
        switch (c_2.c(columnName)) {
            case "`word_id`":
                return word_id;
            case "`name`":
                return name;
            case "`phonetic_am`":
                return phonetic_am;
            case "`ph_am_url`":
                return ph_am_url;
            case "`phonetic_en`":
                return phonetic_en;
            case "`ph_en_url`":
                return ph_en_url;
            case "`mtime`":
                return mtime;
            case "`thumbnail`":
                return thumbnail;
            case "`image`":
                return image;
            case "`video`":
                return video;
            case "`study_time`":
                return study_time;
            case "`learn_type`":
                return learn_type;
            case "`is_studied`":
                return is_studied;
            case "`assistVideo`":
                return assistVideo;
            case "`assistThumbnail`":
                return assistThumbnail;
            case "`review_flag`":
                return review_flag;
            case "`short_assist`":
                return short_assist;
            case "`short_assist_video`":
                return short_assist_video;
            case "`short_assist_thumbnail`":
                return short_assist_thumbnail;
            case "`sa_h_thumbnail`":
                return sa_h_thumbnail;
            case "`aduration`":
                return aduration;
            case "`saduration`":
                return saduration;
            case "`add_time`":
                return add_time;
            case "`rightNum`":
                return rightNum;
            case "`head_videourl`":
                return head_videourl;
            case "`head_thumbnailurl`":
                return head_thumbnailurl;
            case "`full_translation_json`":
                return full_translation_json;
            case "`translation_json`":
                return translation_json;
            case "`exchange_json`":
                return exchange_json;
            case "`sentence_json`":
                return sentence_json;
            case "`course_json`":
                return course_json;
            case "`more_sentence_json`":
                return more_sentence_json;
            case "`etyma_json`":
                return etyma_json;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final a[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, WordTable wordTable) {
        // Keys are the quoted column names, as in the creation query. Each field is copied as is,
        // so a null String field becomes a NULL column value.
        contentValues.put("`word_id`", wordTable.word_id);
        contentValues.put("`name`", wordTable.name);
        contentValues.put("`phonetic_am`", wordTable.phonetic_am);
        contentValues.put("`ph_am_url`", wordTable.ph_am_url);
        contentValues.put("`phonetic_en`", wordTable.phonetic_en);
        contentValues.put("`ph_en_url`", wordTable.ph_en_url);
        contentValues.put("`mtime`", wordTable.mtime);
        contentValues.put("`thumbnail`", wordTable.thumbnail);
        contentValues.put("`image`", wordTable.image);
        contentValues.put("`video`", wordTable.video);
        contentValues.put("`study_time`", wordTable.study_time);
        // learn_type and rightNum are boxed to Integer, and is_studied is turned into a number:
        // true is stored as 1, false as 0.
        contentValues.put("`learn_type`", Integer.valueOf(wordTable.learn_type));
        contentValues.put("`is_studied`", Integer.valueOf(wordTable.is_studied ? 1 : 0));
        contentValues.put("`assistVideo`", wordTable.assistVideo);
        contentValues.put("`assistThumbnail`", wordTable.assistThumbnail);
        contentValues.put("`review_flag`", wordTable.review_flag);
        contentValues.put("`short_assist`", wordTable.short_assist);
        contentValues.put("`short_assist_video`", wordTable.short_assist_video);
        contentValues.put("`short_assist_thumbnail`", wordTable.short_assist_thumbnail);
        contentValues.put("`sa_h_thumbnail`", wordTable.sa_h_thumbnail);
        contentValues.put("`aduration`", wordTable.aduration);
        contentValues.put("`saduration`", wordTable.saduration);
        contentValues.put("`add_time`", wordTable.add_time);
        contentValues.put("`rightNum`", Integer.valueOf(wordTable.rightNum));
        contentValues.put("`head_videourl`", wordTable.head_videourl);
        contentValues.put("`head_thumbnailurl`", wordTable.head_thumbnailurl);
        // The JSON columns are read through getters here, unlike the direct field reads above, so
        // any logic in those getters runs on every insert.
        contentValues.put("`full_translation_json`", wordTable.getFull_translation_json());
        contentValues.put("`translation_json`", wordTable.getTranslation_json());
        contentValues.put("`exchange_json`", wordTable.getExchange_json());
        contentValues.put("`sentence_json`", wordTable.getSentence_json());
        contentValues.put("`course_json`", wordTable.getCourse_json());
        contentValues.put("`more_sentence_json`", wordTable.getMore_sentence_json());
        contentValues.put("`etyma_json`", wordTable.getEtyma_json());
    }

    @Override
    public final void bindToInsertStatement(g statement, WordTable wordTable, int i) {
        // Slots run from i+1 to i+33 in column order, so i is an offset for values already bound
        // before this call. With i = 0, word_id lands in slot 1 and etyma_json in slot 33, which
        // matches the 33 placeholders of getCompiledStatementQuery.
        statement.b(i + 1, wordTable.word_id);
        statement.b(i + 2, wordTable.name);
        statement.b(i + 3, wordTable.phonetic_am);
        statement.b(i + 4, wordTable.ph_am_url);
        statement.b(i + 5, wordTable.phonetic_en);
        statement.b(i + 6, wordTable.ph_en_url);
        statement.b(i + 7, wordTable.mtime);
        statement.b(i + 8, wordTable.thumbnail);
        statement.b(i + 9, wordTable.image);
        statement.b(i + 10, wordTable.video);
        statement.b(i + 11, wordTable.study_time);
        statement.a(i + 12, wordTable.learn_type);
        // The boolean is bound as a long, 1L or 0L, to match the INTEGER column. learn_type at
        // slot i+12 and rightNum at slot i+24 also go through the numeric binding.
        statement.a(i + 13, wordTable.is_studied ? 1L : 0L);
        statement.b(i + 14, wordTable.assistVideo);
        statement.b(i + 15, wordTable.assistThumbnail);
        statement.b(i + 16, wordTable.review_flag);
        statement.b(i + 17, wordTable.short_assist);
        statement.b(i + 18, wordTable.short_assist_video);
        statement.b(i + 19, wordTable.short_assist_thumbnail);
        statement.b(i + 20, wordTable.sa_h_thumbnail);
        statement.b(i + 21, wordTable.aduration);
        statement.b(i + 22, wordTable.saduration);
        statement.b(i + 23, wordTable.add_time);
        statement.a(i + 24, wordTable.rightNum);
        statement.b(i + 25, wordTable.head_videourl);
        statement.b(i + 26, wordTable.head_thumbnailurl);
        statement.b(i + 27, wordTable.getFull_translation_json());
        statement.b(i + 28, wordTable.getTranslation_json());
        statement.b(i + 29, wordTable.getExchange_json());
        statement.b(i + 30, wordTable.getSentence_json());
        statement.b(i + 31, wordTable.getCourse_json());
        statement.b(i + 32, wordTable.getMore_sentence_json());
        statement.b(i + 33, wordTable.getEtyma_json());
    }

    @Override
    public final void bindToUpdateStatement(g statement, WordTable wordTable) {
        // Slots 1 to 33 follow the SET list of getUpdateStatementQuery, and slot 34 fills its
        // WHERE clause. Both word_id slots take the same field, so an update finds the row by the
        // model's current word_id and writes that same value back; it cannot change a row's key.
        statement.b(1, wordTable.word_id);
        statement.b(2, wordTable.name);
        statement.b(3, wordTable.phonetic_am);
        statement.b(4, wordTable.ph_am_url);
        statement.b(5, wordTable.phonetic_en);
        statement.b(6, wordTable.ph_en_url);
        statement.b(7, wordTable.mtime);
        statement.b(8, wordTable.thumbnail);
        statement.b(9, wordTable.image);
        statement.b(10, wordTable.video);
        statement.b(11, wordTable.study_time);
        statement.a(12, wordTable.learn_type);
        statement.a(13, wordTable.is_studied ? 1L : 0L);
        statement.b(14, wordTable.assistVideo);
        statement.b(15, wordTable.assistThumbnail);
        statement.b(16, wordTable.review_flag);
        statement.b(17, wordTable.short_assist);
        statement.b(18, wordTable.short_assist_video);
        statement.b(19, wordTable.short_assist_thumbnail);
        statement.b(20, wordTable.sa_h_thumbnail);
        statement.b(21, wordTable.aduration);
        statement.b(22, wordTable.saduration);
        statement.b(23, wordTable.add_time);
        statement.a(24, wordTable.rightNum);
        statement.b(25, wordTable.head_videourl);
        statement.b(26, wordTable.head_thumbnailurl);
        statement.b(27, wordTable.getFull_translation_json());
        statement.b(28, wordTable.getTranslation_json());
        statement.b(29, wordTable.getExchange_json());
        statement.b(30, wordTable.getSentence_json());
        statement.b(31, wordTable.getCourse_json());
        statement.b(32, wordTable.getMore_sentence_json());
        statement.b(33, wordTable.getEtyma_json());
        // WHERE clause binds the primary key
        statement.b(34, wordTable.word_id);
    }

    @Override
    public final void bindToDeleteStatement(g statement, WordTable wordTable) {
        // Fills the only placeholder of getDeleteStatementQuery, so at most the row whose word_id
        // equals this value is removed.
        statement.b(1, wordTable.word_id);
    }

    @Override
    public final void loadFromCursor(j cursor, WordTable wordTable) {
        // Values are fetched by column name, not by position, so the column order of the cursor
        // does not matter and the order of these assignments is not tied to the SQL order.
        wordTable.word_id = cursor.a("word_id");
        wordTable.name = cursor.a("name");
        wordTable.phonetic_am = cursor.a("phonetic_am");
        wordTable.ph_am_url = cursor.a("ph_am_url");
        wordTable.phonetic_en = cursor.a("phonetic_en");
        wordTable.ph_en_url = cursor.a("ph_en_url");
        wordTable.mtime = cursor.a("mtime");
        wordTable.thumbnail = cursor.a("thumbnail");
        wordTable.image = cursor.a("image");
        wordTable.video = cursor.a("video");
        wordTable.study_time = cursor.a("study_time");
        wordTable.learn_type = cursor.b("learn_type");
        // is_studied is the one column whose absence is checked here. A column missing from the
        // cursor (index -1) or holding SQL NULL sets false; otherwise the value is read at that
        // index. For example, a query that did not select is_studied still yields false rather
        // than failing.
        int columnIndex = cursor.getColumnIndex("is_studied");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            wordTable.is_studied = false;
        } else {
            wordTable.is_studied = cursor.d(columnIndex);
        }
        wordTable.assistVideo = cursor.a("assistVideo");
        wordTable.assistThumbnail = cursor.a("assistThumbnail");
        wordTable.review_flag = cursor.a("review_flag");
        wordTable.short_assist = cursor.a("short_assist");
        wordTable.short_assist_video = cursor.a("short_assist_video");
        wordTable.short_assist_thumbnail = cursor.a("short_assist_thumbnail");
        wordTable.sa_h_thumbnail = cursor.a("sa_h_thumbnail");
        wordTable.aduration = cursor.a("aduration");
        wordTable.saduration = cursor.a("saduration");
        wordTable.add_time = cursor.a("add_time");
        wordTable.rightNum = cursor.b("rightNum");
        wordTable.head_videourl = cursor.a("head_videourl");
        wordTable.head_thumbnailurl = cursor.a("head_thumbnailurl");
        // The JSON columns go back through setters, mirroring the getters used when binding, so
        // any conversion in those setters runs for every loaded row.
        wordTable.setFull_translation_json(cursor.a("full_translation_json"));
        wordTable.setTranslation_json(cursor.a("translation_json"));
        wordTable.setExchange_json(cursor.a("exchange_json"));
        wordTable.setSentence_json(cursor.a("sentence_json"));
        wordTable.setCourse_json(cursor.a("course_json"));
        wordTable.setMore_sentence_json(cursor.a("more_sentence_json"));
        wordTable.setEtyma_json(cursor.a("etyma_json"));
    }

    @Override
    public final boolean exists(WordTable wordTable, i databaseWrapper) {
        // Passes WordTable.class and a one-element array holding the clause from
        // getPrimaryConditionClause into the chained calls, then returns the boolean from the last
        // call on databaseWrapper. Existence therefore depends on word_id alone; the other 32
        // columns play no part.
        return q.b().a(WordTable.class).a(new p[]{getPrimaryConditionClause(wordTable)}).c(databaseWrapper);
    }

    @Override
    public final n getPrimaryConditionClause(WordTable wordTable) {
        // The clause holds only one condition, made from the word_id column and the model's
        // current word_id value. exists uses it, so a model with a changed word_id is looked up
        // under the new value.
        n clause = n.i();
        clause.b(word_id.a(wordTable.word_id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists all 33 columns with 33 placeholders. Their order must match bindToInsertStatement
        // slot for slot, or values are stored in the wrong columns without any error.
        return "INSERT INTO `WordTable`(`word_id`,`name`,`phonetic_am`,`ph_am_url`,`phonetic_en`,`ph_en_url`,`mtime`,`thumbnail`,`image`,`video`,`study_time`,`learn_type`,`is_studied`,`assistVideo`,`assistThumbnail`,`review_flag`,`short_assist`,`short_assist_video`,`short_assist_thumbnail`,`sa_h_thumbnail`,`aduration`,`saduration`,`add_time`,`rightNum`,`head_videourl`,`head_thumbnailurl`,`full_translation_json`,`translation_json`,`exchange_json`,`sentence_json`,`course_json`,`more_sentence_json`,`etyma_json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Every column is nullable, and word_id is a TEXT primary key. IF NOT EXISTS makes a
        // repeat call harmless when the table is already there, but it also leaves an existing
        // table's columns unchanged, so a column added here does not appear in a table created
        // earlier.
        return "CREATE TABLE IF NOT EXISTS `WordTable`(`word_id` TEXT, `name` TEXT, `phonetic_am` TEXT, `ph_am_url` TEXT, `phonetic_en` TEXT, `ph_en_url` TEXT, `mtime` TEXT, `thumbnail` TEXT, `image` TEXT, `video` TEXT, `study_time` TEXT, `learn_type` INTEGER, `is_studied` INTEGER, `assistVideo` TEXT, `assistThumbnail` TEXT, `review_flag` TEXT, `short_assist` TEXT, `short_assist_video` TEXT, `short_assist_thumbnail` TEXT, `sa_h_thumbnail` TEXT, `aduration` TEXT, `saduration` TEXT, `add_time` TEXT, `rightNum` INTEGER, `head_videourl` TEXT, `head_thumbnailurl` TEXT, `full_translation_json` TEXT, `translation_json` TEXT, `exchange_json` TEXT, `sentence_json` TEXT, `course_json` TEXT, `more_sentence_json` TEXT, `etyma_json` TEXT, PRIMARY KEY(`word_id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its one placeholder is filled by bindToDeleteStatement from word_id.
        return "DELETE FROM `WordTable` WHERE `word_id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has 34 placeholders: 33 in the SET list in insert order, plus the WHERE key, all filled
        // by bindToUpdateStatement.
        return "UPDATE `WordTable` SET `word_id`=?,`name`=?,`phonetic_am`=?,`ph_am_url`=?,`phonetic_en`=?,`ph_en_url`=?,`mtime`=?,`thumbnail`=?,`image`=?,`video`=?,`study_time`=?,`learn_type`=?,`is_studied`=?,`assistVideo`=?,`assistThumbnail`=?,`review_flag`=?,`short_assist`=?,`short_assist_video`=?,`short_assist_thumbnail`=?,`sa_h_thumbnail`=?,`aduration`=?,`saduration`=?,`add_time`=?,`rightNum`=?,`head_videourl`=?,`head_thumbnailurl`=?,`full_translation_json`=?,`translation_json`=?,`exchange_json`=?,`sentence_json`=?,`course_json`=?,`more_sentence_json`=?,`etyma_json`=? WHERE `word_id`=?";
    }
}
