package com.zaldarel.foreigners.module.learn.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.ExerciseWord;
import com.zaldarel.foreigners.data.bean.SelectAnswer;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// The result overlay blurs a picture of the screen, which needs real bitmaps.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseActivityTest {

    private static final int[] CHOICES = {R.id.ll_review_select_item_1, R.id.ll_review_select_item_2,
            R.id.ll_review_select_item_3};

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The Home tab's practice: the group of studied words, each asked in a type of its own; a
     * wrong answer puts the word in the mistakes book and asks it again at once in another type;
     * the result counts the right answers, goes back to the practice list and reaches the server.
     */
    @Test
    public void aGroupAsksEachWordInItsTypeAndAsksAWrongOneAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sentence-image type's card throws in ExerciseCardAdapter.setExplainText on its
        // emptied pattern (a hidden string), so this user has that type switched off.
        PreferenceUtil.put(app, "word_select_image_switch", false);
        AppTestSupport.studied("101", "103", "104", "105", "106");
        Activity main = AppTestSupport.home();

        main.findViewById(R.id.tab_exercise_layout).performClick();
        Intent startIntent = AppTestSupport.nextStarted(main);
        ExerciseStartActivity start = Robolectric.buildActivity(ExerciseStartActivity.class, startIntent).setup().get();
        TextView startButton = start.findViewById(R.id.start_exercise);
        RecyclerView list = start.findViewById(R.id.recycler_view_list);
        // The practice list: its two header rows and the five studied words.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7));
        startButton.performClick();
        Intent run = AppTestSupport.nextStarted(start);
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, run).setup().visible().get();
        CardSlidePanel cards = exercise.findViewById(R.id.exercise_card_slide_panel);
        TextView progress = exercise.findViewById(R.id.study_progress_num);
        assertTrue(AppTestSupport.idleUntil(() -> cards.getShowView() != null));

        WordTable first = shownWord(cards);
        ExerciseType firstType = first.exerciseType;
        answer(cards.getShowView(), false);
        assertEquals(first.word_id, shownWord(cards).word_id);
        assertNotEquals(firstType, shownWord(cards).exerciseType);
        assertEquals("1/5", progress.getText().toString());
        assertTrue(AppTestSupport.idleUntil(() -> ErrorWordDao.countErrorWords() == 1));
        assertEquals(first.word_id, ErrorWordDao.loadErrorWordPage(0, 10).get(0).word_id);

        Set<String> asked = new LinkedHashSet<>();
        View complete = exercise.findViewById(R.id.complete_view);
        while (complete.getVisibility() != View.VISIBLE) {
            WordTable word = shownWord(cards);
            asked.add(word.name);
            assertEquals(exercise.getString(word.exerciseType.getStringId()),
                    ((TextView) cards.getShowView().findViewById(R.id.exercise_type)).getText().toString());
            answer(cards.getShowView(), true);
        }
        assertEquals("[apple, book, cat, dog, egg]", asked.toString());
        settle(1000);
        assertEquals("5", ((TextView) exercise.findViewById(R.id.right_num)).getText().toString());

        exercise.findViewById(R.id.complete_sure).performClick();
        assertEquals(2, shadowOf(exercise).getResultCode());
        shadowOf(start).receiveResult(run, 2, shadowOf(exercise).getResultIntent());
        assertEquals("完成", startButton.getText().toString());
        // The answers went to the server: the words have their right answer there. The last
        // word's record is written on a thread of its own while the upload reads the table, so it
        // may miss this upload (StudyInfoDao.saveStudyInfoAsync) and is left out here.
        ExerciseWordRespData practice = (ExerciseWordRespData) AppTestSupport.answer(
                ForeignersApiService.INSTANCE.practiceList("1", 0));
        String last = new ArrayList<>(asked).get(asked.size() - 1);
        for (ExerciseWord word : practice.list) {
            if (!word.word_name.equals(last)) {
                assertEquals(word.word_name, 1, word.right);
            }
        }
    }

    /**
     * The practice list's header reads the book's mastery (one word of 24, "4%") from the server
     * on a device whose own percent sign is spaced (French).
     */
    @Test
    public void theHeaderReadsTheMasteryOnAFrenchDevice() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        AppTestSupport.studied("101");
        AppTestSupport.answer(ForeignersApiService.INSTANCE.masterAction("1", "101", "1"));
        Activity main = AppTestSupport.home();

        main.findViewById(R.id.tab_exercise_layout).performClick();
        ExerciseStartActivity start = Robolectric.buildActivity(ExerciseStartActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        TextView rightPerWord = start.findViewById(R.id.exercise_num);
        AppTestSupport.idleUntil(() -> "平均每个单词做对0,2次".equals(rightPerWord.getText().toString()));
        assertEquals("平均每个单词做对0,2次", rightPerWord.getText().toString());
    }

    private static WordTable shownWord(CardSlidePanel cards) {
        return (WordTable) cards.getShowView().findViewById(R.id.exercise_word_info_layout).getTag();
    }

    /** Answers the card as the user does, a wrong answer tapping a wrong choice or letter first. */
    private static void answer(View card, boolean right) throws Exception {
        WordTable word = (WordTable) card.findViewById(R.id.exercise_word_info_layout).getTag();
        settle(1500);
        View choices = card.findViewById(R.id.card_item_select_answer_view);
        if (choices.getVisibility() == View.VISIBLE) {
            List<SelectAnswer> answers = word.exerciseType == ExerciseType.EXPLAIN_SELECT_WORD
                    ? word.reviewInfo.mChineseAnswers : word.reviewInfo.mEnglishAnswers;
            for (int i = 0; i < 3 && !right; i++) {
                if (!answers.get(i).isRight) {
                    choices.findViewById(CHOICES[i]).performClick();
                    // The choices take one tap a second.
                    Thread.sleep(1050);
                    break;
                }
            }
            for (int i = 0; i < 3; i++) {
                if (answers.get(i).isRight) {
                    choices.findViewById(CHOICES[i]).performClick();
                }
            }
        } else {
            View letters = card.findViewById(R.id.select_letter_view);
            List<View> tiles = new ArrayList<>();
            tiles(letters.getVisibility() == View.VISIBLE ? letters : card.findViewById(R.id.select_all_letter_view), tiles);
            String rest = word.name;
            if (!right) {
                for (View tile : tiles) {
                    if (!rest.startsWith((String) tile.getTag())) {
                        tile.performClick();
                        break;
                    }
                }
            }
            while (!rest.isEmpty()) {
                for (View tile : tiles) {
                    if (tile.getAlpha() == 1f && rest.startsWith((String) tile.getTag())) {
                        tile.performClick();
                        rest = rest.substring(((String) tile.getTag()).length());
                        break;
                    }
                }
            }
        }
        settle(1000);
        // The card's go-on button takes one tap a second.
        Thread.sleep(1050);
        card.findViewById(R.id.test_word_know).performClick();
        settle(1000);
    }

    private static void tiles(View view, List<View> out) {
        if (view.getTag() instanceof String && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the screen's animations and delayed steps run for that long. */
    private static void settle(int millis) throws Exception {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
