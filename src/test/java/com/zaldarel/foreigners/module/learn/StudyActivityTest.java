package com.zaldarel.foreigners.module.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    private static final int[] OPTIONS = {R.id.ll_review_select_item_1, R.id.ll_review_select_item_2, R.id.ll_review_select_item_3};

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The day's session from Home's learn tab, through the test of the day's five words to the
     * result screen, which shows and keeps what was learnt; Home then counts it. The result screen
     * shares its picture and retests the day's words.
     */
    @Test
    public void aSessionTestsTheDaysWordsAndTheResultIsSavedAndShown() throws Exception {
        Activity main = AppTestSupport.home();
        ForeignersApp.user.daily_goals = 5;
        UserDao.updateGoals(ForeignersApp.user);
        // The book's words, saved through the app's DAO as the learn cards leave them (learnt,
        // waiting for the test): the book download can't unzip them into the word table
        // (ZipUtils.unzip's hidden charset name), and no preview or learn card can show a word
        // (LabelBitmaps' hidden colour throws on its part-of-speech label).
        WordRespData book = (WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 0));
        for (WordTable word : book.list) {
            word.learn_type = 0;
        }
        WordRepository.saveWords(book.list);

        main.findViewById(R.id.tab_learn_layout).performClick();
        Activity study = AppTestSupport.open(AppTestSupport.nextStarted(main));
        answerAll(study.findViewById(R.id.learn_card_slide_panel), 5);
        Activity result = AppTestSupport.open(AppTestSupport.nextStarted(study));
        RecyclerView words = result.findViewById(R.id.complete_recycler_view);
        // Two headers above the words.
        AppTestSupport.idleUntil(() -> words.getAdapter().getItemCount() == 2 + 5);
        assertEquals(2 + 5, words.getAdapter().getItemCount());
        assertTrue(AppTestSupport.texts(result.getWindow().getDecorView()).contains("今日学习5个单词"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LearnRecordTable record = LearnRecordDao.findLearnRecordByDate(today);
        assertEquals(5, record.right_num);
        assertTrue(record.is_complete_goal);
        assertEquals(5, WordRepository.countRemoved());
        assertEquals(5, CourseDao.loadCourse().studied_total);
        assertEquals(5, ((UserTable) AppTestSupport.answer(ForeignersApiService.INSTANCE.userInfo())).stat_detail.today_study);
        backHome(main);
        assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("学习进度：5/24词", "再学一组")));

        result.findViewById(R.id.complete_share).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen drops a second tap within 600 ms.
        Thread.sleep(700);
        result.findViewById(R.id.complete_retry).performClick();
        Intent retest = AppTestSupport.nextStarted(result);
        assertEquals(today, retest.getStringExtra("study_date_key"));
        Activity again = AppTestSupport.open(retest);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(again.getWindow().getDecorView()).contains("1/5"));
        assertTrue(AppTestSupport.texts(again.getWindow().getDecorView()).contains("1/5"));
    }

    /** Picks the right meaning on each card as it comes up. */
    private static void answerAll(CardSlidePanel cards, int count) throws Exception {
        for (int answered = 0; answered < count; answered++) {
            AppTestSupport.idleUntil(() -> cards.getShowView() != null && cards.getShowView().findViewById(OPTIONS[0]).isClickable());
            View card = cards.getShowView();
            WordTable word = (WordTable) card.findViewById(R.id.word_name).getTag();
            int right = 0;
            for (int i = 0; i < word.reviewInfo.mEnglishAnswers.size(); i++) {
                right = word.reviewInfo.mEnglishAnswers.get(i).isRight ? i : right;
            }
            // The options take one tap a second.
            Thread.sleep(1000);
            card.findViewById(OPTIONS[right]).performClick();
            int shown = cards.getShowIndex();
            AppTestSupport.idleUntil(() -> cards.getShowIndex() > shown);
        }
    }

    /** The user comes back to Home. */
    private static void backHome(Activity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The activity hands the resume on to its fragments through its looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
