package com.zaldarel.foreigners.data.source.local;

import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StatDetailDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;

/**
 * Wipes local study data.
 */
public class DataCleaner {

    /** The words of the book and their study log. */
    public static void clear() {
        WordRepository.clearWords();
        StudyInfoDao.deleteAllStudyInfo();
    }

    /** Everything a user studied, when another user takes the place of the stored one. */
    public static void clearAll() {
        clear();
        CourseDao.deleteAllCourses();
        LearnRecordDao.deleteAllLearnRecords();
        VocabDao.deleteAllVocab();
        ErrorWordDao.deleteAllErrorWords();
        BookStudyRecordDb.clearAll();
        GroupProgressCache.clear();
        EbbinghausRecordSource.clear();
        StatDetailDao.deleteAllStatDetails();
    }
}
