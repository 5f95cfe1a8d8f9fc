/*
 * Drives the app's screens end to end under Robolectric, with server calls set up once for the
 * class through AppTestSupport. Robolectric does not launch the activities an activity starts. So
 * each hop reads the started intent with AppTestSupport.nextStarted and builds the next activity
 * from it. Results passed back to a caller are likewise relayed by hand. Work that completes on
 * later looper turns is awaited with AppTestSupport.idleUntil. The words shown on the result page
 * come from the static ExerciseWordCache, which is set before that page is built.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.util.CountDownUtil;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewExerciseStartActivityTest {

    /**
     * Runs once before both tests, so they share this server setup.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * A user who has studied the whole book goes on from an exercise's result page: the start
     * screen's plan shows the days the group is due, and its special exercises, over a unit the
     * user picks, ask those words in the type chosen.
     */
    @Test
    public void thePlanShowsTheDaysDueAndAPickedUnitGivesTheSpecialExerciseItsWords() throws Exception {
        // ids[i] is 101 + i, giving "101" through "124".
        String[] ids = new String[24];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(101 + i);
        }
        // The same studied list supplies the three words of the result page's round.
        List<WordTable> book = AppTestSupport.studied(ids);
        Activity main = AppTestSupport.home();

        // Nothing in the app opens the result page: its intent, with the round's words handed
        // over as its callers hand them.
        ExerciseWordCache.words = new ArrayList<>(book.subList(0, 3));
        // setup() takes the activity through create, start and resume before the next button is
        // clicked.
        Activity result = Robolectric.buildActivity(ExerciseCompleteActivity.class,
                new Intent(main, ExerciseCompleteActivity.class)).setup().get();
        result.findViewById(R.id.next).performClick();
        Activity start = Robolectric.buildActivity(NewExerciseStartActivity.class,
                AppTestSupport.nextStarted(result)).setup().get();
        // Moving on from the result page also finishes it.
        assertTrue(result.isFinishing());

        start.findViewById(R.id.eb_detail).performClick();
        Activity plan = Robolectric.buildActivity(EbbinghausActivity.class, AppTestSupport.nextStarted(start)).setup().get();
        RecyclerView days = plan.findViewById(R.id.recycler_view_list);
        List<String> rows = new ArrayList<>();
        // Child 0 is skipped; each later child's texts are joined with spaces, giving rows such as
        // a date followed by " List1".
        for (int i = 1; i < days.getChildCount(); i++) {
            rows.add(String.join(" ", AppTestSupport.texts(days.getChildAt(i))));
        }
        // Today learns the first list; it is due 1, 2, 4 and 7 days on.
        assertEquals(Arrays.asList("今天", day(1) + " List1", day(2) + " List1", day(3), day(4) + " List1",
                day(5), day(6), day(7) + " List1"), rows.subList(0, 8));

        TextView complete = start.findViewById(R.id.complete_content);
        assertEquals(View.VISIBLE, start.findViewById(R.id.exercise_complete).getVisibility());
        // performClick on the view does not target a span, so the first ClickableSpan's onClick is
        // called with the view directly.
        Spanned text = (Spanned) complete.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(complete);
        Activity special = Robolectric.buildActivity(SpecialExercisesActivity.class, AppTestSupport.nextStarted(start)).setup().get();
        // This entry's type, AUDITION_SELECT_WORD, is the type every card is later checked for.
        special.findViewById(R.id.audition_select_word_layout).performClick();
        Activity select = Robolectric.buildActivity(SelectWordActivity.class, AppTestSupport.nextStarted(special)).setup().get();
        TextView title = select.findViewById(R.id.title_view_center);
        // The last unit comes first.
        assertTrue(AppTestSupport.idleUntil(() -> "Unit 3".equals(title.getText().toString())));

        title.performClick();
        // The picker's intent is kept so it can be passed back in receiveResult below.
        Intent pickUnits = AppTestSupport.nextStarted(select);
        Activity units = Robolectric.buildActivity(SelectUnitActivity.class, pickUnits).setup().get();
        RecyclerView unitList = units.findViewById(R.id.recycler_view_list);
        // Children 0 and 2 are toggled, picking two units.
        unitList.getChildAt(0).findViewById(R.id.unit_selected).performClick();
        unitList.getChildAt(2).findViewById(R.id.unit_selected).performClick();
        units.findViewById(R.id.start).performClick();
        // Robolectric does not deliver a finished activity's result to its caller, so the picker's
        // result code and intent are handed to the word screen here.
        shadowOf(select).receiveResult(pickUnits, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        TextView count = select.findViewById(R.id.select_word_num);
        // After the pick, the title switches to Unit 1 and the word list holds 10 items.
        assertTrue(AppTestSupport.idleUntil(() -> "Unit 1".equals(title.getText().toString())
                && ((RecyclerView) select.findViewById(R.id.recycler_view_list)).getAdapter().getItemCount() == 10));
        // Studied words start unpicked; the user picks them all.
        select.findViewById(R.id.select_all_word).performClick();
        // Select-all has picked all 10 listed words, and the label shows that count.
        assertEquals("已选10个单词", count.getText().toString());
        // The screen takes one tap in 600 ms.
        Thread.sleep(650);
        select.findViewById(R.id.start_exercise).performClick();

        // The exercise screen is built from the intent the word screen started.
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, AppTestSupport.nextStarted(select)).setup().get();
        CardSlidePanel cards = exercise.findViewById(R.id.exercise_card_slide_panel);
        assertTrue(AppTestSupport.idleUntil(() -> cards.getShowView() != null));
        // The progress counter reads first of ten.
        assertEquals("1/10", ((TextView) exercise.findViewById(R.id.study_progress_num)).getText().toString());
        List<String> asked = new ArrayList<>();
        // Only the cards the panel currently holds as children are checked, from the last index
        // down; the expected order is apple, banana, book.
        for (int i = cards.getChildCount() - 1; i >= 0; i--) {
            // Each card's word is read from the tag on its info layout.
            WordTable word = (WordTable) cards.getChildAt(i).findViewById(R.id.exercise_word_info_layout).getTag();
            assertEquals(ExerciseType.AUDITION_SELECT_WORD, word.exerciseType);
            asked.add(word.name);
        }
        assertEquals(Arrays.asList("apple", "banana", "book"), asked);
    }

    /**
     * On an exercise's result page the user taps a word's row: the word's detail page opens on
     * that word and stays open, showing its name.
     */
    @Test
    public void tappingAWordOnTheResultPageOpensThatWordsDetail() throws Exception {
        AppTestSupport.partOfSpeechTags();
        List<WordTable> round = AppTestSupport.studied("101", "102", "103");
        Activity main = AppTestSupport.home();
        ExerciseWordCache.words = new ArrayList<>(round);
        Activity result = Robolectric.buildActivity(ExerciseCompleteActivity.class,
                new Intent(main, ExerciseCompleteActivity.class)).setup().get();
        RecyclerView rows = result.findViewById(R.id.complete_recycler_view);
        // The accuracy header and the title row come before the words.
        View banana = rows.getChildAt(3);
        // Given the two rows ahead of the words, index 3 is the second word row.
        assertEquals("banana", ((TextView) banana.findViewById(R.id.word)).getText().toString());

        banana.performClick();
        // getNextStartedActivity returns null when the click started nothing, and the message
        // reports that case.
        Intent shown = shadowOf(result).getNextStartedActivity();
        assertNotNull("tapping the word opens nothing", shown);
        assertEquals(WordDetailActivity.class.getName(), shown.getComponent().getClassName());
        // The tapped word travels as a Serializable extra under detail_word_key.
        assertEquals("banana", ((WordTable) shown.getSerializableExtra("detail_word_key")).name);
        Activity detail = AppTestSupport.open(shown);
        // Checks that the detail page did not finish itself on opening.
        assertFalse(detail.isFinishing());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(detail.getWindow().getDecorView()).contains("banana")));
    }

    /**
     * Formats the date n days from now with CountDownUtil, so the expected plan rows follow the
     * current date when the test runs.
     */
    private static String day(int after) {
        return CountDownUtil.formatDate(CountDownUtil.dateAfterDays(after));
    }
}
