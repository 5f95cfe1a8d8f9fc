/*
 * Walks one recommended-course chapter end to end: Home's first course opens the detail screen,
 * and the first chapter's video leads to three exercises. Afterwards the test checks the end
 * screen and the course's progress. Recording is enabled first by granting the microphone
 * permission, mounting external storage and feeding microphone input. The detail screen is built
 * through an ActivityController kept for the whole test, so the closing intent can later be
 * delivered to that same instance. The word for the listening exercise is taken from the server's
 * exercise list, not from the screen.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.ChapterExercise;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ChapterExerciseRespData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpokenCourseTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Returns an empty string for a hidden view, so a wait on a title can't match text left in a
     * view that isn't shown.
     */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    /**
     * Home's recommended course opens its chapters; the first chapter's video leads to its
     * exercises: two words read aloud and scored, one word picked by ear. The end screen reports
     * each word right, and back on the course its progress counts the chapter done, as the score
     * was reported.
     */
    @Test
    public void aChaptersExercisesAreScoredAndTheCourseCountsTheChapterDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.speakIntoMicrophone();

        Activity main = AppTestSupport.home();
        assertTrue(AppTestSupport.idleUntil(() -> main.findViewById(R.id.course_item_1) != null));
        main.findViewById(R.id.course_item_1).performClick();
        // Kept as a controller, unlike the other screens, so newIntent can be called on it at the
        // end.
        ActivityController<RecommendCourseDetailActivity> detailScreen = Robolectric.buildActivity(
                RecommendCourseDetailActivity.class, AppTestSupport.nextStarted(main)).setup();
        Activity detail = detailScreen.get();
        assertTrue(AppTestSupport.idleUntil(() -> detail.findViewById(R.id.chapter_cover) != null));
        // Progress starts at 0% before any chapter is done.
        assertTrue(AppTestSupport.texts(detail.getWindow().getDecorView()).contains("课程学习进度：0%"));
        detail.findViewById(R.id.chapter_cover).performClick();

        Activity video = AppTestSupport.open(AppTestSupport.nextStarted(detail));
        View start = video.findViewById(R.id.chapter_video_exercise_start);
        assertTrue(AppTestSupport.idleUntil(start::isShown));
        start.performClick();

        // The word the listening exercise plays, as the server lists it.
        String heard = null;
        for (ChapterExercise exercise : ((ChapterExerciseRespData) AppTestSupport.answer(
                ForeignersApiService.INSTANCE.getChapterExercise("1"))).exercise_list) {
            // flag 3 marks the listening exercise; if several had it, the last one listed wins,
            // and heard stays null if none does.
            heard = exercise.flag == 3 ? exercise.word.name : heard;
        }
        Activity exercises = AppTestSupport.open(AppTestSupport.nextStarted(video));
        for (String count : new String[]{"1/3", "2/3", "3/3"}) {
            // Each step waits until the title shows its count and one of the two exercise layouts
            // is visible, because the next exercise appears only after the previous one is
            // finished.
            assertTrue(AppTestSupport.idleUntil(() -> count.equals(text(exercises, R.id.title_view_center))
                    && (exercises.findViewById(R.id.reading_start_view).isShown()
                    || exercises.findViewById(R.id.listener_word_layout).isShown())));
            if (exercises.findViewById(R.id.listener_word_layout).isShown()) {
                // Only the option whose text equals the heard word is tapped, and only once its
                // row becomes clickable.
                for (int id : new int[]{R.id.tv_review_select_item_1, R.id.tv_review_select_item_2, R.id.tv_review_select_item_3}) {
                    TextView option = (TextView) exercises.findViewById(id);
                    if (option.getText().toString().equals(heard)) {
                        assertTrue(AppTestSupport.idleUntil(() -> ((View) option.getParent()).isClickable()));
                        ((View) option.getParent()).performClick();
                    }
                }
            } else {
                exercises.findViewById(R.id.reading_start_view).performClick();
                View stop = exercises.findViewById(R.id.reading_record_view);
                assertTrue(AppTestSupport.idleUntil(stop::isShown));
                // The pause gives the recording some length before stop is tapped; the score is
                // then awaited as 100.
                Thread.sleep(300);
                stop.performClick();
                assertTrue(AppTestSupport.idleUntil(() -> "100".equals(text(exercises, R.id.reading_score))));
            }
        }

        Activity complete = AppTestSupport.open(AppTestSupport.nextStarted(exercises));
        // Joining with | makes the order count: milk, water and orange, each followed by its mark
        // of correct.
        assertTrue(AppTestSupport.idleUntil(() -> String.join("|", AppTestSupport.texts(complete.getWindow().getDecorView()))
                .contains("milk|正确|water|正确|orange|正确")));
        AppTestSupport.assertWordsReadable(complete);
        complete.findViewById(R.id.complete_close).performClick();

        // The course screen is single-task: the same screen gets the close's intent and reloads.
        detailScreen.newIntent(shadowOf(complete).getNextStartedActivity());
        // After the chapter's score was reported, the reloaded screen shows 33% instead of 0%.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(detail.getWindow().getDecorView())
                .contains("课程学习进度：33%")));
    }
}
