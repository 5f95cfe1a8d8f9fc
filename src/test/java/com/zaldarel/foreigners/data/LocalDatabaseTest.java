/*
 * Runs the app's local-storage helpers against Robolectric's database. Words are saved with learn
 * types, counted by state, read back by position for a cache group and by ids left out, and put
 * through review reset and removal. A word's etyma is stored and reloaded, and a review of two
 * words is loaded through the data-source repository. Learn records are completed and counted, the
 * current user is stored and deleted, book study records are split by state, and Ebbinghaus days
 * are numbered and queried by date.
 */
package com.zaldarel.foreigners.data;

import com.zaldarel.foreigners.data.bean.Etyma;
import com.zaldarel.foreigners.data.bean.EtymaDetail;
import com.zaldarel.foreigners.data.bean.table.BookStudyRecord;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.StatDetail;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.data.source.local.BookStudyRecordDb;
import com.zaldarel.foreigners.data.source.local.EbbinghausRecordSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /**
     * learnType is stored as learn_type, the state the counts and queries in the first test group
     * by.
     */
    private static WordTable word(String id, int learnType) {
        WordTable word = new WordTable();
        word.word_id = id;
        word.name = "word" + id;
        word.learn_type = learnType;
        return word;
    }

    @Test
    public void wordGroupIsSavedAndReadBackByLearningState() {
        // Five words with learn types 0, 1, 3, 4 and 2, saved in this order; two count as
        // reviewable and two as learning, and word 1 comes back as the first new word.
        WordRepository.saveWords(Arrays.asList(word("1", 0), word("2", 1), word("3", 3), word("4", 4), word("5", 2)));
        assertEquals(5, WordRepository.countAllWords());
        assertEquals(2, WordRepository.countReviewable());
        assertEquals(2, WordRepository.countLearning());
        assertEquals("1", WordRepository.getNewWords(10).get(0).word_id);

        // first is a 1-based position in saved order: first = 2 and total = 2 give the 2nd and 3rd
        // words, word2 and id "3".
        WordCacheTable group = new WordCacheTable();
        group.first = 2;
        group.total = 2;
        List<WordTable> words = WordRepository.getWordsForCache(group);
        assertEquals(2, words.size());
        assertEquals("word2", words.get(0).name);
        assertEquals("3", words.get(1).word_id);

        WordRepository.resetReviewProgress();
        assertEquals(0, WordRepository.countReviewable());
        assertEquals(2, WordRepository.countRemoved());
        WordRepository.markWordsRemoved(Arrays.asList("1", "2"));
        assertEquals(2, WordRepository.countNew());
        assertEquals(1, WordRepository.getPendingWords(10).size());
        // Returns the stored words whose ids are not in the list: with 1, 2 and 3 excluded, only 4
        // and 5 are left.
        assertEquals(Arrays.asList("4", "5"), ids(WordRepository.getWordsByIdsLimit(10, Arrays.asList("1", "2", "3"))));
    }

    /** A word's etyma comes back from the word table, a quote in a part and a part's missing text too. */
    @Test
    public void wordEtymaIsReadBackWithQuotesAndMissingDetail() {
        // The stem's detail has embedded quotes, and the prefix has only an origin, so its detail
        // is never set.
        WordTable word = word("1", 0);
        word.etyma = new Etyma();
        word.etyma.stem = new EtymaDetail();
        word.etyma.stem.setDetail("spect \"look\"");
        word.etyma.prefix = new EtymaDetail();
        word.etyma.prefix.setOrigin("in");
        WordRepository.saveWords(Arrays.asList(word));

        Etyma etyma = WordRepository.getNewWords(10).get(0).etyma;
        assertEquals("spect \"look\"", etyma.stem.getDetail());
        assertNull(etyma.prefix.getDetail());
    }

    /** A review of only two stored words still offers three answer options for each word. */
    @Test
    public void reviewOfTwoWordsStillOffersThreeOptionsEach() {
        WordRepository.saveWords(Arrays.asList(word("1", 3), word("2", 3)));

        // Fully qualified because the imported WordRepository is the database one; this is the
        // data-source repository, whose review load is read with blockingFirst.
        List<WordTable> review = com.zaldarel.foreigners.data.source.WordRepository.getInstance()
                .loadReviewWords().blockingFirst();

        assertEquals(2, review.size());
        for (WordTable word : review) {
            assertEquals(3, word.reviewInfo.mChineseAnswers.size());
        }
    }

    /**
     * Keeps the order of the words so the result can be compared against an ordered list.
     */
    private static List<String> ids(List<WordTable> words) {
        List<String> ids = new ArrayList<>();
        for (WordTable word : words) {
            ids.add(word.word_id);
        }
        return ids;
    }

    @Test
    public void completedLearnRecordsAreCountedWithoutTheTemporaryOnes() {
        LearnRecordTable today = LearnRecordDao.getOrCreateTodayRecord();
        LearnRecordTable first = LearnRecordDao.createLearnRecord("2024-05-01");
        first.right = new ArrayList<>(Arrays.asList(3, 7, 3));
        first.error = new ArrayList<>(Arrays.asList(7, 9));
        LearnRecordTable second = LearnRecordDao.createLearnRecord("2024-05-02");
        second.right = new ArrayList<>(Arrays.asList(9, 11));
        LearnRecordDao.completeRecords(Arrays.asList(first, second));
        today.is_complete_goal = true;
        LearnRecordDao.updateLearnRecord(today);

        assertEquals(2, LearnRecordDao.countCompletedRecords());
        // The right ids 3, 7, 3 are stored as "7,3,": each id appears once and is followed by a
        // comma.
        assertEquals("7,3,", LearnRecordDao.findLearnRecordByDate("2024-05-01").right_ids);
        // The distinct ids across the completed records are right 3 and 7, error 7 and 9, and
        // right 9 and 11, which makes 3, 7, 9 and 11, four in all.
        assertEquals(4, LearnRecordDao.countUniqueAnswerIds(0));
        // The record dated 2024-05-02 comes before the one dated 2024-05-01.
        assertEquals("2024-05-02", LearnRecordDao.loadCompletedRecords().get(0).test_date);
    }

    /**
     * A VIP user with a last course and an empty StatDetail; daily goals are left unset.
     */
    private static UserTable user() {
        UserTable user = new UserTable();
        user.uid = "u1";
        user.name = "Ann";
        user.vip = true;
        user.profession = 3;
        user.ctime_ts = 1700000000000L;
        user.last_course = new CourseTable();
        user.last_course.course_id = "c1";
        user.stat_detail = new StatDetail();
        return user;
    }

    @Test
    public void currentUserIsSavedAndLoadedWithItsCourseAndDefaultGoals() {
        assertTrue(UserDao.saveUser(user()));
        UserTable loaded = UserDao.loadUser();
        assertEquals("Ann", loaded.name);
        assertTrue(loaded.vip);
        assertEquals(3, loaded.profession);
        assertEquals(1700000000000L, loaded.ctime_ts);
        // Neither goal was set before saving, so 20 and 100 are the values filled in on save or
        // load.
        assertEquals(20, loaded.daily_goals);
        assertEquals(100, loaded.strengthen_daily_goals);
        assertEquals("c1", loaded.last_course.course_id);
        // The StatDetail never had a user_id set; it comes back holding the user's uid "u1".
        assertEquals("u1", loaded.stat_detail.user_id);

        UserDao.deleteUser(loaded);
        assertNull(UserDao.loadUser());
    }

    /**
     * Saves the record right away, so each call adds one row with the given word state.
     */
    private static BookStudyRecord record(String id, int state) {
        BookStudyRecord record = new BookStudyRecord();
        record.word_id = id;
        record.word_state = state;
        record.save();
        return record;
    }

    @Test
    public void bookRecordsAreSplitIntoLearnTestAndReview() {
        record("1", 1);
        record("2", 2);
        record("3", 0);
        record("4", -1);
        record("5", 10);
        assertEquals("2", BookStudyRecordDb.getLearnRecords(1).get(0).word_id);
        assertEquals("3", BookStudyRecordDb.getTestRecords(5).get(0).word_id);
        // A page of 10 holds four of the five records; one of the five states counts as complete.
        assertEquals(4, BookStudyRecordDb.getNotCompleteRecordsByPage(0, 10).size());
        WordTable tested = word("4", -1);
        tested.review_flag = "最近错过";
        // Only one of the two words ends up among the review records, and that record carries the
        // flag set on word 4.
        BookStudyRecordDb.updateStateReview(Arrays.asList(tested, word("1", 1)));
        List<BookStudyRecord> review = BookStudyRecordDb.getReviewRecords();
        assertEquals(1, review.size());
        assertEquals("最近错过", review.get(0).review_flag);
    }

    @Test
    public void ebbinghausDaysAreNumberedAndFoundByDate() {
        EbbinghausRecordTable first = EbbinghausRecordSource.createToday();
        assertTrue(first.id > 0);
        // Moving the first record to a past day lets the next createToday make a new day, numbered
        // 2.
        first.study_time = "2024-05-01";
        EbbinghausRecordSource.update(first);
        EbbinghausRecordTable today = EbbinghausRecordSource.createToday();
        assertEquals(2, today.learn_group_num);
        assertEquals(today.id, EbbinghausRecordSource.queryToday().id);
        // The only record before today's date is the one moved back.
        assertEquals("2024-05-01", EbbinghausRecordSource.queryBefore(today.study_time, 5).get(0).study_time);
        // Today's record comes first among the recent ones.
        assertEquals(today.id, EbbinghausRecordSource.queryRecent(6).get(0).id);
    }
}
