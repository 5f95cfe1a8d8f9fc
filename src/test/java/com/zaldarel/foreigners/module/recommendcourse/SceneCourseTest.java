package com.zaldarel.foreigners.module.recommendcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.CourseChapterRespData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SceneCourseTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /** How often the line appears in the dialogue list: once as said, twice once scored. */
    private static int shown(Activity scene, String line) {
        return Collections.frequency(AppTestSupport.texts(scene.findViewById(R.id.recycler_view)), line);
    }

    /**
     * The second chapter's dialogue is preloaded, then played: the other talker's lines run with
     * the video; at each of the user's lines the video holds, the line's example plays, the user
     * is recorded while the line waits unscored, and the line gets its score. The end screen
     * lists the user's lines with the top score (the scoring stand-in gives it only to audio that
     * arrived), and the chapter's score is reported.
     */
    @Test
    public void aDialoguesLinesArePlayedRecordedAndScored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.speakIntoMicrophone();
        // The chapter's video runs 12 s, each line's example 1 s.
        String chapterVideo = System.getProperty("foreigners.baseUrl") + "media/chapter2.mp4";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(chapterVideo)) ? 12000 : 1000, 0));
        AppTestSupport.answer(ForeignersApiService.INSTANCE.bindDevice());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneCoursePreloadActivity.class);
        intent.putExtra(SceneCoursePreloadActivity.chapterIdKey, "2");
        Activity preload = Robolectric.buildActivity(SceneCoursePreloadActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> preload.findViewById(R.id.start_content).isShown()));
        preload.findViewById(R.id.preload_progress_bar).performClick();

        Activity scene = AppTestSupport.open(AppTestSupport.nextStarted(preload));
        View stop = scene.findViewById(R.id.reading_record_view);
        for (String line : new String[]{"Go straight and turn left.", "No, it's only five minutes."}) {
            assertTrue(line, AppTestSupport.idleUntil(stop::isShown));
            assertEquals(1, shown(scene, line));
            Thread.sleep(300);
            stop.performClick();
            assertTrue(line, AppTestSupport.idleUntil(() -> shown(scene, line) == 2));
        }

        Activity complete = AppTestSupport.open(AppTestSupport.nextStarted(scene));
        ViewGroup list = (ViewGroup) complete.findViewById(R.id.complete_recycler_view);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).containsAll(
                Arrays.asList("Go straight and turn left.", "No, it's only five minutes."))));
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View score = list.getChildAt(i).findViewById(R.id.score);
            if (score != null) {
                rows++;
                assertEquals(R.drawable.complete_dialogue_score_3, shadowOf(score.getBackground()).getCreatedFromResId());
            }
        }
        assertEquals(2, rows);

        int achievement = 0;
        for (int i = 0; i < 20 && achievement == 0; i++) {
            achievement = ((CourseChapterRespData) AppTestSupport.answer(
                    ForeignersApiService.INSTANCE.getCourseChapters("1"))).chapter_list.get(1).achievement;
        }
        assertEquals(100, achievement);
    }
}
