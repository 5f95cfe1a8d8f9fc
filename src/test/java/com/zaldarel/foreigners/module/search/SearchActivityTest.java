package com.zaldarel.foreigners.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.main.WordDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The Home tab's search bar finds "preview" on the server; its page shows the meanings, the
     * example sentence and the etyma, whose words of the same stem list on a tap, and once added
     * the word is in the vocabulary book (here and on the server).
     */
    @Test
    public void aSearchedWordShowsItsMeaningsAndSentencesAndOnceAddedIsInTheVocabularyBook() throws Exception {
        AppTestSupport.partOfSpeechTags();
        // The vocabulary book draws quiz options from the local word table (see studied).
        AppTestSupport.studied("101", "102", "103");
        Activity main = AppTestSupport.home();
        Activity search = AppTestSupport.search(main, "preview");
        RecyclerView results = search.findViewById(R.id.recycler_view_list);
        assertEquals(Arrays.asList("preview", "预习"), AppTestSupport.texts(results));

        results.getChildAt(0).performClick();
        Activity detail = AppTestSupport.open(shadowOf(search).getNextStartedActivity());
        assertTrue(detail instanceof WordDetailActivity);
        View page = detail.getWindow().getDecorView();
        List<String> shown = AppTestSupport.texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("preview", "/ˈpriːvjuː/", "[[v.]] 预习",
                "例句", "Preview the new words before class.", "上课前预习生词。", "词源", "pre", "预先", "view", "看")));

        detail.findViewById(R.id.get_same_etyma_words).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("interview"));
        List<String> sameStem = AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(sameStem.toString(), sameStem.containsAll(Arrays.asList("view", "review", "interview")));
        assertFalse(sameStem.toString(), sameStem.contains("preview"));
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.word_add_vocab).performClick();
        assertEquals("添加生词本成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.idleUntil(() -> VocabDao.hasVocab("211")));
        assertEquals(Arrays.asList("preview"), AppTestSupport.serverVocab(1));

        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.home_bottom_vocab).performClick();
        Activity vocab = AppTestSupport.open(AppTestSupport.nextStarted(main));
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(vocab.getWindow().getDecorView()).contains("preview")));
    }

    /**
     * The example sentence's audio fails to load after a tap: the loading bar gives way to the
     * trumpet again, so the sentence can be tapped once more.
     */
    @Test
    public void aSentenceWhoseAudioFailsToLoadCanBeTappedAgain() throws Exception {
        AppTestSupport.partOfSpeechTags();
        // Every track stays loading until it fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, -1));
        Activity search = AppTestSupport.search(AppTestSupport.home(), "preview");
        ((RecyclerView) search.findViewById(R.id.recycler_view_list)).getChildAt(0).performClick();
        Activity detail = AppTestSupport.open(shadowOf(search).getNextStartedActivity());
        View trumpet = detail.findViewById(R.id.sentence_audio_playing);
        View loading = detail.findViewById(R.id.sentence_audio_loading);

        trumpet.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        AppTestSupport.audioLoadFails();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, trumpet.getVisibility());
    }
}
