package com.zaldarel.foreigners.module.learn.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Review mode of the daily session. Its cards can't show a real word: ReviewCardAdapter's
 * setClickableText runs the hidden Pattern.compile("") over the word's meaning and throws, so the
 * rules are driven on the presenter as ReviewFragment drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPresenterTest {

    private final Screen screen = new Screen();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Before anything is learnt or tested today, words due for review open the review mode (whose
     * cards then fail to bind, as above).
     */
    @Test
    public void wordsDueForReviewOpenTheReviewFromHome() throws Exception {
        Activity main = AppTestSupport.home();
        dueForReview();

        main.findViewById(R.id.tab_learn_layout).performClick();
        StudyActivity study = (StudyActivity) AppTestSupport.open(AppTestSupport.nextStarted(main));
        assertTrue(AppTestSupport.idleUntil(() -> study.getSupportFragmentManager().findFragmentByTag("study_review") != null));
    }

    /**
     * A forgotten word comes back three cards later as a mistake and is recorded; a remembered one
     * is done, counts in today's reviews and is saved.
     */
    @Test
    public void aForgottenWordComesBackThreeCardsLaterAndARememberedOneIsDone() throws Exception {
        AppTestSupport.signInNewDevice();
        List<WordTable> due = dueForReview();
        ReviewPresenter presenter = new ReviewPresenter();
        presenter.attachView(screen);
        presenter.loadIfEmpty();
        AppTestSupport.idleUntil(() -> screen.queue != null);
        WordTable first = screen.queue.get(0);
        WordTable second = screen.queue.get(1);

        presenter.setCurrentIndex(0);
        presenter.onCardResult(0, false);
        assertEquals(due.size() + 1, screen.queue.size());
        assertEquals(first, screen.queue.get(3));
        assertEquals(4, first.learn_type);
        presenter.setCurrentIndex(1);
        presenter.onCardResult(1, true);
        assertEquals(-1, second.learn_type);
        assertEquals(1, ForeignersApp.user.last_course.review_today);
        assertEquals("1/" + due.size(), screen.progress);
        assertTrue(AppTestSupport.idleUntil(() -> WordRepository.getWordById(second.word_id).learn_type == -1
                && StudyInfoDao.loadStudyInfoByFlag(1).size() == 2));
        assertEquals(4, WordRepository.getWordById(first.word_id).learn_type);
        for (StudyInfoTable info : StudyInfoDao.loadStudyInfoByFlag(1)) {
            assertEquals(info.word_id.equals(first.word_id) ? 0 : 1, info.study_result);
        }
    }

    /**
     * The book's words, four of them learnt (-1) and then due for review: the review list Home
     * asks for once a day marks learnt words so through WordRepository.markWordsForReview. Saved
     * through the app's DAO as the book's zip never unzips into the word table.
     */
    private static List<WordTable> dueForReview() throws Exception {
        List<WordTable> words = ((WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 0))).list;
        List<WordTable> due = new ArrayList<>(words.subList(0, 4));
        for (WordTable word : due) {
            word.learn_type = -1;
        }
        WordRepository.saveWords(words);
        WordRepository.markWordsForReview(due);
        return due;
    }

    /** The review screen as the presenter sees it. */
    private static class Screen implements ReviewContract.View {
        ArrayList<WordTable> queue;
        String progress;

        public void showLoading(boolean active) {
        }

        public void showWords(ArrayList<WordTable> words) {
            queue = words;
        }

        public void appendWords(ArrayList<WordTable> words) {
            queue = words;
        }

        public void updateProgress(int current, int total) {
            progress = current + "/" + total;
        }

        public void resetState() {
        }

        public void showWordDetail(WordTable word) {
        }

        public void initPresenter() {
        }

        public void showReward(int times) {
        }
    }
}
