/*
 * Drives the Video tab end to end under Robolectric. It registers media info for the apple video
 * URL, records each MediaPlayer created after the create listener is set, opens the tab and taps
 * the apple entry. It then polls until one recorded player is STARTED on that URL. The players
 * list is filled by the listener and read by the polling loop, so the listener has to be set
 * before the home screen creates any player. Last, it moves the assist screen's pager to page 1
 * and checks the word details shown there.
 */
package com.zaldarel.foreigners.module.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistVideoActivityTest {

    /**
     * Filled from ShadowMediaPlayer's create listener; JUnit makes a new instance for each test
     * method, so the list starts empty every run.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Runs once for the class, before any test method, so the server setup of AppTestSupport is in
     * place before the first activity is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The Video tab lists the book's assist videos (kept in the app's cache folder); a tap on a
     * free word (apple) plays its video on the vertical pager, and the next page shows the word.
     */
    @Test
    public void theVideoTabPlaysAFreeWordsVideoAndItsPageShowsTheWord() throws Exception {
        AppTestSupport.partOfSpeechTags();
        String video = System.getProperty("foreigners.baseUrl") + "media/w101_short.mp4";
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay; without info
        // registered for this data source, ShadowMediaPlayer rejects setDataSource for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Set before home() so players made while the tab loads are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.videoTag).performClick();
        // The result is not checked here; if the wait times out, the asserts below fail and print
        // the texts that were found.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.rl_recycler_view_refresh) != null
                && AppTestSupport.texts(main.findViewById(R.id.rl_recycler_view_refresh)).contains("apple"));
        RecyclerView grid = main.findViewById(R.id.rl_recycler_view_refresh).findViewById(R.id.recycler_view_list);
        List<String> shown = AppTestSupport.texts(grid);
        // shown.toString() is the failure message, so a mismatch lists every text the grid holds.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小学核心词汇", "普通用户每日可免费看5个", "1", "apple", "2", "banana")));
        assertTrue(new File(main.getCacheDir(), "assist_video_list_file.json").exists());

        // Drains the intents started so far, so nextStarted below returns the one that the tap
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        grid.getChildAt(1).performClick();
        Activity assist = AppTestSupport.open(AppTestSupport.nextStarted(main));
        // A player counts only when its data source is the registered video and it has reached
        // STARTED; a player on another URL, or one only prepared, does not.
        assertTrue(AppTestSupport.idleUntil(() -> {
            for (MediaPlayer player : players) {
                if (DataSource.toDataSource(video).equals(shadowOf(player).getDataSource())
                        && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                    return true;
                }
            }
            return false;
        }));

        ViewPager pager = assist.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Page 1's fragment comes from MainPagerAdapter, and its view is read after setCurrentItem
        // has moved the pager there.
        View page = ((MainPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue(AppTestSupport.texts(page).toString(), AppTestSupport.texts(page).containsAll(
                Arrays.asList("apple", "/ˈæpl/", "[[n.]] 苹果", "I eat an apple every day.")));
    }
}
