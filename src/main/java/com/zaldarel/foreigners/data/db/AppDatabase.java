/*
 * Declares the app's single DBFlow database by name and version, and the constructor registers
 * everything DBFlow needs for it. Sixteen generated *_Table adapters tie each model class to its
 * table and columns. Thirty-one migrations are each built with the model class whose table they
 * change, and all are registered under version 2. When a database older than VERSION opens, DBFlow
 * runs the migrations of each version it steps up to.
 */
package com.zaldarel.foreigners.data.db;

import android.content.Context;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.zaldarel.foreigners.data.bean.table.BookStudyRecord_Table;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.CourseTable_Table;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable_Table;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable_Table;
import com.zaldarel.foreigners.data.bean.table.ExerciseWordTable_Table;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable_Table;
import com.zaldarel.foreigners.data.bean.table.LocalSearchWordTable_Table;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable_Table;
import com.zaldarel.foreigners.data.bean.table.RemindTable_Table;
import com.zaldarel.foreigners.data.bean.table.SearchWordTable_Table;
import com.zaldarel.foreigners.data.bean.table.StatDetail;
import com.zaldarel.foreigners.data.bean.table.StatDetail_Table;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable_Table;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.UserTable_Table;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable_Table;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable_Table;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;
import com.zaldarel.foreigners.data.schema.*;

/**
 * The app's database: every table, and the data/schema migrations. A new install creates every
 * table in its newest form; a database of version 1 gets the columns added since then (each
 * migration adds only the columns a table still lacks), then the study reset.
 */
public class AppDatabase extends DatabaseDefinition {
    /**
     * Passed to DatabaseDefinition as the database name, and kept public so other code can refer
     * to it.
     */
    public static final String NAME = "AppDatabase";

    /**
     * Every migration below is keyed to this value, so they run once, when a version-1 database
     * first opens at 2. Changes made under a higher value need their own migrations registered
     * under that new number.
     */
    public static final int VERSION = 2;

    public AppDatabase(Context context) {
        super(context, NAME, VERSION);
        // Each generated adapter carries one model's table name and columns; these sixteen match
        // the *_Table classes imported above.
        addModelAdapter(new BookStudyRecord_Table(this));
        addModelAdapter(new CourseTable_Table(this));
        addModelAdapter(new EbbinghausRecordTable_Table(this));
        addModelAdapter(new ErrorWordTable_Table(this));
        addModelAdapter(new ExerciseWordTable_Table(this));
        addModelAdapter(new LearnRecordTable_Table(this));
        addModelAdapter(new LocalSearchWordTable_Table(this));
        addModelAdapter(new MasterWordReportTable_Table(this));
        addModelAdapter(new RemindTable_Table(this));
        addModelAdapter(new SearchWordTable_Table(this));
        addModelAdapter(new StatDetail_Table(this));
        addModelAdapter(new StudyInfoTable_Table(this));
        addModelAdapter(new UserTable_Table(this));
        addModelAdapter(new VocabTable_Table(this));
        addModelAdapter(new WordCacheTable_Table(this));
        addModelAdapter(new WordTable_Table(this));

        // DBFlow keeps the migrations of one version in the order they are added and runs them in
        // that order, so every column-adding migration here runs before the reset at the end.
        addMigration(VERSION, new CourseMigration(CourseTable.class));
        addMigration(VERSION, new CourseAdMigration(CourseTable.class));
        addMigration(VERSION, new CourseCompleteMigration(CourseTable.class));
        addMigration(VERSION, new CourseFileKeyJsonMigration(CourseTable.class));
        addMigration(VERSION, new CourseMasterNumMigration(CourseTable.class));
        addMigration(VERSION, new CourseStudyProgressMigration(CourseTable.class));
        // ErrorWordTable, VocabTable and WordTable each get their own EtymaJson, HeadMedia,
        // RightNum and SaThumbnail migration, because each migration instance is bound to the one
        // model class passed to it.
        addMigration(VERSION, new ErrorWordEtymaJsonMigration(ErrorWordTable.class));
        addMigration(VERSION, new ErrorWordHeadMediaMigration(ErrorWordTable.class));
        addMigration(VERSION, new ErrorWordRightNumMigration(ErrorWordTable.class));
        addMigration(VERSION, new ErrorWordSaThumbnailMigration(ErrorWordTable.class));
        addMigration(VERSION, new LearnRecordExerciseTypeMigration(LearnRecordTable.class));
        addMigration(VERSION, new LearnRecordStrengthenMigration(LearnRecordTable.class));
        addMigration(VERSION, new StatDetailNewLearntWordsMigration(StatDetail.class));
        addMigration(VERSION, new UserDailyGoalsMigration(UserTable.class));
        addMigration(VERSION, new UserInviteCodeMigration(UserTable.class));
        addMigration(VERSION, new UserProfessionMigration(UserTable.class));
        addMigration(VERSION, new UserVipEndDateMigration(UserTable.class));
        addMigration(VERSION, new VocabEtymaJsonMigration(VocabTable.class));
        addMigration(VERSION, new VocabHeadMediaMigration(VocabTable.class));
        addMigration(VERSION, new VocabRightNumMigration(VocabTable.class));
        addMigration(VERSION, new VocabSaThumbnailMigration(VocabTable.class));
        // WordTable's migrations are the last column changes, placed just ahead of
        // WordStudyResetMigration, which is built on the same table.
        addMigration(VERSION, new WordAssistMigration(WordTable.class));
        addMigration(VERSION, new WordEtymaJsonMigration(WordTable.class));
        addMigration(VERSION, new WordHeadMediaMigration(WordTable.class));
        addMigration(VERSION, new WordLearnTypeMigration(WordTable.class));
        addMigration(VERSION, new WordMediaUrlMigration(WordTable.class));
        addMigration(VERSION, new WordReviewFlagMigration(WordTable.class));
        addMigration(VERSION, new WordRightNumMigration(WordTable.class));
        addMigration(VERSION, new WordSaThumbnailMigration(WordTable.class));
        addMigration(VERSION, new WordSourceInitMigration(WordTable.class));
        // Added last, so it runs after every other migration of version 2, once all tables have
        // their new columns.
        addMigration(VERSION, new WordStudyResetMigration(WordTable.class));
    }
}
