package com.zaldarel.foreigners.module.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordVideoActivityTest {

    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /** Opens a searched word's page from the Home tab and taps its video button. */
    private Activity wordVideo(Activity main, String name) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        Activity search = AppTestSupport.search(main, name);
        ((RecyclerView) search.findViewById(R.id.recycler_view_list)).getChildAt(0).performClick();
        Activity detail = AppTestSupport.open(shadowOf(search).getNextStartedActivity());
        detail.findViewById(R.id.word_detail_header_video).performClick();
        return AppTestSupport.open(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * A word's mouth video from its page: a free word (apple) plays the stand-in's video; a
     * charged word (house) once the day's five free views went to other charged words asks for
     * VIP, and its button opens Buy VIP.
     */
    @Test
    public void aFreeWordPlaysItsVideoAndALockedWordLeadsToBuyVip() throws Exception {
        AppTestSupport.partOfSpeechTags();
        String media = System.getProperty("foreigners.baseUrl") + "media/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "w101_head.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = AppTestSupport.home();

        Activity video = wordVideo(main, "apple");
        assertTrue(AppTestSupport.idleUntil(() -> playing(media + "w101_head.mp4")));
        assertEquals("apple", ((TextView) video.findViewById(R.id.word_name)).getText().toString());

        // Five charged words' mouth videos watched today (their screens opened as the word pages
        // open them); each takes one of the free views.
        List<WordTable> charged = ((WordRespData) AppTestSupport.answer(
                ForeignersApiService.INSTANCE.wordList("112,113,114,115,116"))).list;
        Activity watched = null;
        for (WordTable word : charged) {
            Intent intent = new Intent(main, WordVideoActivity.class);
            intent.putExtra("word_key", word);
            intent.putExtra("word_video_type_key", WordVideoType.mouth);
            watched = Robolectric.buildActivity(WordVideoActivity.class, intent).setup().get();
        }
        assertEquals("0", ((TextView) watched.findViewById(R.id.free_num)).getText().toString());

        Activity locked = wordVideo(main, "house");
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("开通会员，随意看口型学习 ", ((TextView) vip.findViewById(R.id.invite_friend_content)).getText().toString());
        vip.findViewById(R.id.invite_friend).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
    }

    /** A word's explanation video, opened while no user is signed in, closes its screen. */
    @Test
    public void theExplanationVideoClosesWithNoUserSignedIn() throws Exception {
        AppTestSupport.signInNewDevice();
        WordTable apple = ((WordRespData) AppTestSupport.answer(ForeignersApiService.INSTANCE.wordList("101"))).list.get(0);
        ForeignersApp.user = null;
        Intent intent = new Intent(ForeignersApp.appContext, WordExplainVideoActivity.class);
        intent.putExtra(WordExplainVideoActivity.EXTRA_WORD_KEY, apple);
        // Created only: the system neither starts nor resumes a screen that finished in onCreate.
        Activity explain = Robolectric.buildActivity(WordExplainVideoActivity.class, intent).create().get();
        assertTrue(explain.isFinishing());
    }

    private boolean playing(String url) {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (DataSource.toDataSource(url).equals(shadow.getDataSource()) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }
}
