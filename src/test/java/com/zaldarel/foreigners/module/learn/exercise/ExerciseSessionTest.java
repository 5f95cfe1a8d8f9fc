/*
 * Runs ExerciseSession against a Screen view that only records the queue and score the session
 * reports. Words are handed in through the static ExerciseWordCache, and a fresh user and course
 * are set before each test. Each test calls start, which attaches the view, sets mode 1, loads the
 * words and waits until a queue has been shown. The tests then check the types the session gave
 * each word, the queue order, the score and the error-word count. JUnit builds a new test instance
 * per test, so each test gets its own session and screen fields.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rules by which a practice session gives each word its types. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseSessionTest {

    private final Screen screen = new Screen();
    private final ExerciseSession session = new ExerciseSession();

    @Before
    public void user() {
        // Replaced before every test so no user or course state from an earlier test carries into
        // the next one.
        ForeignersApp.user = new UserTable();
        ForeignersApp.user.last_course = new CourseTable();
    }

    /**
     * A word answered wrong is asked again at once in a type it has not had; once it has had
     * every type switched on it is let go and counts as done, and each wrong answer lands it in
     * the mistakes book.
     */
    @Test
    public void aWrongWordTakesEachTypeLeftThenCountsAsDone() throws Exception {
        // With every named switch off, the assertions below expect only two types, SPELL_WORD and
        // AUDITION_SELECT_WORD, between apple's first card and its retry.
        for (String type : new String[]{"word_select_explain_switch", "image_select_word_switch",
                "audition_spell_switch", "word_select_image_switch", "all_word_spell_switch"}) {
            PreferenceUtil.put(ForeignersApp.context, type, false);
        }
        WordTable apple = word("101", "apple", 0);
        start(apple, word("102", "banana", 0));

        // Index 0 is apple, the first word passed to start.
        session.updateRightNum(0);
        ExerciseType firstType = apple.exerciseType;
        // After the wrong answer, apple appears again at index 1, directly behind the card just
        // answered, and its type has changed.
        session.submitAnswer(0, false);
        assertSame(apple, screen.queue.get(1));
        assertEquals(new HashSet<>(Arrays.asList(ExerciseType.SPELL_WORD, ExerciseType.AUDITION_SELECT_WORD)),
                new HashSet<>(Arrays.asList(firstType, apple.exerciseType)));
        // Neither word is finished yet, so the wrong answer leaves the score at zero out of two.
        assertEquals("0/2", screen.score);

        // Index 1 is apple's retry; this second wrong answer comes once both types have been used,
        // so the score becomes 1/2 while the queue still holds both apple entries and banana.
        session.updateRightNum(1);
        session.submitAnswer(1, false);
        assertEquals("1/2", screen.score);
        assertEquals(Arrays.asList("apple", "apple", "banana"), names(screen.queue));
        // The count is polled through idleUntil rather than read once; two wrong answers on the
        // same word are expected to leave one row.
        assertTrue(AppTestSupport.idleUntil(() -> ErrorWordDao.countErrorWords() == 1));
    }

    /** A word the user has got right three times, but not yet by ear, is dictated first. */
    @Test
    public void aWordRightThreeTimesButNotByEarIsDictatedFirst() throws Exception {
        // A rightNum of 3 is the "right three times" in the test's name.
        WordTable apple = word("101", "apple", 3);
        start(apple);

        assertEquals(ExerciseType.AUDITION_SPELL_WORD, apple.exerciseType);
    }

    private void start(WordTable... words) throws Exception {
        // The words are copied into a new ArrayList because Arrays.asList returns a fixed-size
        // list.
        ExerciseWordCache.words = new ArrayList<>(Arrays.asList(words));
        session.attachView(screen);
        session.setMode(1);
        session.loadWords();
        // queue stays null until showWords or showReviewWords is called, so this waits for the
        // load to report.
        assertTrue(AppTestSupport.idleUntil(() -> screen.queue != null));
    }

    /**
     * Only id, name and right count are set; every other field keeps its default.
     */
    private static WordTable word(String id, String name, int rightNum) {
        WordTable word = new WordTable();
        word.word_id = id;
        word.name = name;
        word.rightNum = rightNum;
        return word;
    }

    /**
     * Turns the queue into names so its order can be compared as plain strings.
     */
    private static List<String> names(List<WordTable> words) {
        List<String> out = new ArrayList<>();
        for (WordTable word : words) {
            out.add(word.name);
        }
        return out;
    }

    /** The exercise screen as the session sees it: the queue it shows and the score. */
    private static class Screen implements ExerciseContract.ExerciseView {
        /**
         * Keeps the list reference the session passed in, not a copy.
         */
        ArrayList<WordTable> queue;
        String score;

        @Override
        public void showWords(ArrayList<WordTable> words) {
            queue = words;
        }

        @Override
        public void showReviewWords(boolean autoPlay, ArrayList<WordTable> words) {
            queue = words;
        }

        @Override
        public void showScore(int finished, int total) {
            // For example, showScore(1, 2) stores "1/2".
            score = finished + "/" + total;
        }

        @Override
        public void initPresenter() {
        }

        @Override
        public void showWord(WordTable word) {
        }

        @Override
        public void showProgress(int position) {
        }

        @Override
        public void showCompleteInfo(CompleteInfo completeInfo, boolean success) {
        }

        @Override
        public void showNewWords(ArrayList<WordTable> words) {
        }

        @Override
        public void showWordList(List<WordTable> words) {
        }

        @Override
        public void resetState() {
        }

        @Override
        public void showLoading(boolean active) {
        }
    }
}
