/*
 * Walks the exercise flow from the home tab. It marks seven words as studied and opens the
 * practice start screen, then the type settings. There it switches off every type except word
 * spelling and picks a group size of 5 by dragging the number picker. The start, settings and
 * picker screens are each built by hand from the intent that was started. They are paused and
 * resumed so they pick up what another screen saved. The practice started afterwards must show 5
 * questions, and each card on the stack must be a spelling card.
 */
package com.zaldarel.foreigners.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseStartActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseType;
import com.zaldarel.foreigners.module.vocab.SelectNumActivity;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTypeSettingActivityTest {

    /**
     * Every exercise type switch except word_spell_switch; one click on each turns it off, leaving
     * spelling as the only type on.
     */
    private static final int[] OTHER_TYPES = {R.id.word_select_explain_switch, R.id.explain_select_word_switch,
            R.id.audition_select_word_switch, R.id.audition_spell_switch, R.id.word_select_image_switch,
            R.id.all_word_spell_switch};

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * From the practice list's settings button: the user keeps one exercise type (the last one
     * can't be switched off) and picks a group of 5; the next practice asks 5 of the 7 studied
     * words, each in that type.
     */
    @Test
    public void theTypesLeftOnAndTheGroupSizeShapeTheNextPractice() throws Exception {
        AppTestSupport.studied("101", "102", "103", "104", "105", "106", "107");
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.tab_exercise_layout).performClick();
        // Built from the intent that the tab's click started; the controller is kept so the screen
        // can be paused and resumed later.
        ActivityController<ExerciseStartActivity> start = Robolectric.buildActivity(ExerciseStartActivity.class,
                AppTestSupport.nextStarted(main)).setup();
        RecyclerView list = start.get().findViewById(R.id.recycler_view_list);
        // Waits until the practice list holds 9 items, so its data has loaded before the settings
        // button is used.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 9));

        start.get().findViewById(R.id.title_view_right).performClick();
        ActivityController<ExerciseTypeSettingActivity> settings = Robolectric.buildActivity(
                ExerciseTypeSettingActivity.class, AppTestSupport.nextStarted(start.get())).setup();
        for (int id : OTHER_TYPES) {
            settings.get().findViewById(id).performClick();
        }
        Switch spell = settings.get().findViewById(R.id.word_spell_switch);
        // A click on the last switch that is still on: it stays checked, and the screen shows the
        // toast instead.
        spell.performClick();
        assertTrue(spell.isChecked());
        assertEquals("至少选择一种题型", ShadowToast.getTextOfLatestToast());

        // Opens the group-size picker, which must be SelectNumActivity.
        settings.get().findViewById(R.id.exercise_num_layout).performClick();
        Intent pick = AppTestSupport.nextStarted(settings.get());
        assertEquals(SelectNumActivity.class.getName(), pick.getComponent().getClassName());
        SelectNumActivity selectNum = Robolectric.buildActivity(SelectNumActivity.class, pick).setup().visible().get();
        TextView selected = selectNum.findViewById(R.id.select_num);
        // The picker opens at the current size of 15.
        assertEquals("15", selected.getText().toString());
        // The user drags the numbers down two places, from 15 to 5.
        View picker = selectNum.findViewById(R.id.select_num_pv);
        // For a picker 700 px high, this gives 700 / 7 / 2.2 * 2.8 ≈ 127.3 px, the drag used for
        // one item below.
        float item = picker.getHeight() / 7f / 2.2f * 2.8f;
        long time = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two moves of 0.9 item each end 1.8 items below the press point, where ACTION_UP is sent
        // too.
        for (int step = 1; step <= 2; step++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 10 + step * 0.9f * item, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10 + 1.8f * item, 0));
        // Polls until the picker shows 5.
        assertTrue(AppTestSupport.idleUntil(() -> "5".equals(selected.getText().toString())));
        selectNum.findViewById(R.id.start).performClick();
        // Start closes the picker screen.
        assertTrue(selectNum.isFinishing());
        // The settings screen shows 5 only after it is paused and resumed, when the picked size is
        // read again.
        settings.pause().resume();
        assertEquals("5", ((TextView) settings.get().findViewById(R.id.exercise_num)).getText().toString());

        // The settings screen is torn down before the start screen resumes and starts the
        // practice.
        settings.pause().stop().destroy();
        start.pause().resume();
        start.get().findViewById(R.id.start_exercise).performClick();
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class,
                AppTestSupport.nextStarted(start.get())).setup().get();
        CardSlidePanel cards = exercise.findViewById(R.id.exercise_card_slide_panel);
        assertTrue(AppTestSupport.idleUntil(() -> cards.getShowView() != null));
        // 1/5 shows that the group size of 5 caps the practice at 5 of the 7 studied words.
        assertEquals("1/5", ((TextView) exercise.findViewById(R.id.study_progress_num)).getText().toString());
        // The cards on the stack, the one on show and the two under it.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // Each card's word row carries its WordTable as its tag; its type must be SPELL_WORD,
            // the only type left on, and the letter picker must be visible.
            assertEquals(ExerciseType.SPELL_WORD, ((WordTable) card.findViewById(R.id.exercise_word_info_layout).getTag()).exerciseType);
            assertEquals(View.VISIBLE, card.findViewById(R.id.select_letter_view).getVisibility());
        }
    }
}
