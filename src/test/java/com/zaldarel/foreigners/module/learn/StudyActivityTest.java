package com.zaldarel.foreigners.module.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.MasterWordReportDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.learn.preview.PreviewAdapter;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    private static final int[] LEARN_OPTIONS = {R.id.learn_select_item_flip_view_1, R.id.learn_select_item_flip_view_2,
            R.id.learn_select_item_flip_view_3};
    private static final int[] TEST_OPTIONS = {R.id.ll_review_select_item_1, R.id.ll_review_select_item_2,
            R.id.ll_review_select_item_3};

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The day's session from Home's learn tab with a daily goal of five new words: their preview,
     * learning each on a card, their test, and the result screen, which shows and keeps what was
     * learnt; Home then counts it. The result screen shares its picture and retests the day's words.
     */
    @Test
    public void aSessionPreviewsLearnsAndTestsTheDaysWordsAndTheResultIsSavedAndShown() throws Exception {
        Activity main = AppTestSupport.home();
        ForeignersApp.user.daily_goals = 5;
        UserDao.updateGoals(ForeignersApp.user);
        // The book's words, saved through the app's DAO: the book download can't unzip them into
        // the word table (ZipUtils.unzip's hidden charset name).
        WordRepository.saveWords(((WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 0))).list);
        AppTestSupport.partOfSpeechTags();

        main.findViewById(R.id.tab_learn_layout).performClick();
        StudyActivity study = (StudyActivity) AppTestSupport.open(AppTestSupport.nextStarted(main));
        // The rank header: no word learnt yet, 16 to the next rank.
        assertTrue(AppTestSupport.texts(study.getWindow().getDecorView()).containsAll(Arrays.asList("青铜Ⅰ", "16", "青铜Ⅱ")));
        for (int card = 2; card <= 5; card++) {
            study.findViewById(R.id.next_card).performClick();
            int reached = card;
            AppTestSupport.idleUntil(() -> ForeignersApp.user.last_course.preview_today == reached);
        }
        study.findViewById(R.id.start_learn).performClick();
        learnAll(cardsOf(study, "study_learn"), 5);
        assertEquals(5, ForeignersApp.user.last_course.learn_today);
        testAll(cardsOf(study, "study_test"), 5);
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
        AppTestSupport.backHome(main);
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

    /**
     * A word the user already knows, marked so from its preview card's menu, leaves the day's
     * words: it is kept as such and reported to the server, so nothing waits to be sent again.
     */
    @Test
    public void aWordMarkedKnownInThePreviewIsKeptAndReported() throws Exception {
        StudyActivity study = openPreview();
        RecyclerView cards = study.findViewById(R.id.recycler_preview_list);
        AppTestSupport.idleUntil(() -> cards.findViewHolderForAdapterPosition(0) != null);
        View more = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview_more);
        WordTable word = (WordTable) more.getTag();

        more.performClick();
        shadowOf(study.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.master).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_image_two).performClick();
        AppTestSupport.idleUntil(() -> WordRepository.countNew() == 1);
        assertEquals(word.word_id, WordRepository.getRemovedWords().get(0).word_id);
        // The report goes out without waiting for its answer, so the server may not hold it yet.
        List<String> reported = new ArrayList<>();
        for (int i = 0; i < 100 && reported.isEmpty(); i++) {
            reported = ((MasterWordResp) AppTestSupport.answer(
                    ForeignersApiService.INSTANCE.masterList(ForeignersApp.user.last_course.course_id))).word_ids;
        }
        assertEquals(Arrays.asList(word.word_id), reported);
        assertTrue(MasterWordReportDao.loadMasterWordReports().isEmpty());
    }

    /**
     * After the first preview card's word is marked known, the card that moves up in its place is
     * the one that leaves when it is marked known in turn, and the word after it moves up.
     */
    @Test
    public void theCardThatMovesUpAfterAWordIsMarkedKnownIsTheOneThatLeavesWhenMarkedNext() throws Exception {
        StudyActivity study = openPreview();
        RecyclerView cards = study.findViewById(R.id.recycler_preview_list);
        AppTestSupport.idleUntil(() -> cards.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder next = cards.findViewHolderForAdapterPosition(1);
        WordTable third = ((PreviewAdapter) cards.getAdapter()).getWordsFrom(2).get(0);
        // Animations take their time on the clock instead of running to their end at once, so the
        // user can tap between the card sliding into place and the list being redrawn.
        ShadowChoreographer.setPaused(true);

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview_more).performClick();
        shadowOf(study.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.master).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_image_two).performClick();
        // The user taps the card's menu as soon as it has slid into first place.
        AppTestSupport.idleUntil(() -> cards.findViewHolderForAdapterPosition(0) == next && !cards.isAnimating());
        next.itemView.findViewById(R.id.preview_more).performClick();
        shadowOf(study.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.master).performClick();
        run(1500);
        assertEquals(third.name, ((TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.preview_word_name)).getText().toString());
    }

    /**
     * The word's audio on a preview card fails to load after a tap: the loading bar gives way to
     * the trumpet again, so the word can be tapped once more.
     */
    @Test
    public void aPreviewWordWhoseAudioFailsToLoadCanBeTappedAgain() throws Exception {
        // Every track stays loading until it fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, -1));
        StudyActivity study = openPreview();
        RecyclerView cards = study.findViewById(R.id.recycler_preview_list);
        AppTestSupport.idleUntil(() -> cards.findViewHolderForAdapterPosition(0) != null);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;

        card.findViewById(R.id.word_audio_playing_view).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.word_audio_loading).getVisibility());
        AppTestSupport.audioLoadFails();
        assertEquals(View.GONE, card.findViewById(R.id.word_audio_loading).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.word_audio_playing).getVisibility());
    }

    /**
     * On each card: the video is tapped away, the right meaning picked and tapped again to go on.
     * The options take one tap in 600 ms.
     */
    private static void learnAll(CardSlidePanel cards, int count) throws Exception {
        for (int learnt = 0; learnt < count; learnt++) {
            int shown = learnt;
            AppTestSupport.idleUntil(() -> cards.getShowIndex() == shown && cards.getShowView() != null);
            View card = cards.getShowView();
            ((ViewGroup) card.findViewById(R.id.thumb)).getChildAt(0).performClick();
            View right = card.findViewById(LEARN_OPTIONS[rightAnswer((WordTable) card.findViewById(R.id.word_name).getTag())]);
            run(700);
            right.performClick();
            run(700);
            right.performClick();
        }
        int last = count;
        AppTestSupport.idleUntil(() -> cards.getShowIndex() == last);
    }

    /** Picks the right meaning on each card as it comes up. */
    private static void testAll(CardSlidePanel cards, int count) throws Exception {
        for (int answered = 0; answered < count; answered++) {
            AppTestSupport.idleUntil(() -> cards.getShowView() != null && cards.getShowView().findViewById(TEST_OPTIONS[0]).isClickable());
            View card = cards.getShowView();
            // The options take one tap a second.
            Thread.sleep(1000);
            card.findViewById(TEST_OPTIONS[rightAnswer((WordTable) card.findViewById(R.id.word_name).getTag())]).performClick();
            int shown = cards.getShowIndex();
            AppTestSupport.idleUntil(() -> cards.getShowIndex() > shown);
        }
    }

    /** The day's words saved through the app's DAO as above, and the study screen opened on them. */
    private static StudyActivity openPreview() throws Exception {
        Activity main = AppTestSupport.home();
        WordRepository.saveWords(((WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.learnList("1", 0))).list);
        AppTestSupport.partOfSpeechTags();
        main.findViewById(R.id.tab_learn_layout).performClick();
        return (StudyActivity) AppTestSupport.open(AppTestSupport.nextStarted(main));
    }

    /** The card stack of the mode's screen, once the study screen has switched to it. */
    private static CardSlidePanel cardsOf(StudyActivity study, String mode) throws Exception {
        AppTestSupport.idleUntil(() -> study.getSupportFragmentManager().findFragmentByTag(mode) != null);
        return study.getSupportFragmentManager().findFragmentByTag(mode).getView().findViewById(R.id.learn_card_slide_panel);
    }

    private static int rightAnswer(WordTable word) {
        int right = 0;
        for (int i = 0; i < word.reviewInfo.mEnglishAnswers.size(); i++) {
            right = word.reviewInfo.mEnglishAnswers.get(i).isRight ? i : right;
        }
        return right;
    }

    /** Lets the app run for the time given, its clock with it. */
    private static void run(int millis) throws Exception {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
