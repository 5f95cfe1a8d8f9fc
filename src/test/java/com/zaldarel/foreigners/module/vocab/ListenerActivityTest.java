package com.zaldarel.foreigners.module.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.main.MainPagerAdapter;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListenerActivityTest {

    /** When each word's audio began ("101@812"); the shadow player can fire an event twice. */
    private final Set<String> starts = new LinkedHashSet<>();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /** Opens the vocabulary from the Home tab, once the start has brought its count words down. */
    private static Activity vocabFromHome(int count) throws Exception {
        Activity main = AppTestSupport.home();
        assertTrue(AppTestSupport.idleUntil(() -> VocabDao.countVocab() == count));
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.home_bottom_vocab).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted(main));
    }

    /**
     * The vocabulary's listening button plays the words in the book's order, each as often as the
     * play-times dialog sets (3 at first, then 1), and starts the list over after the last word.
     */
    @Test
    public void listeningPlaysTheBookInOrderAsOftenAsChosenAndStartsOver() throws Exception {
        AppTestSupport.partOfSpeechTags();
        AppTestSupport.studied("101", "102", "103");
        AppTestSupport.answer(ForeignersApiService.INSTANCE.vocabAction("1", "101,102"));
        AppTestSupport.wordAudio(starts, "101", "102");
        Activity vocab = vocabFromHome(2);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(vocab.getWindow().getDecorView()).contains("banana"));
        List<String> shown = AppTestSupport.texts(vocab.getWindow().getDecorView());
        String first = shown.indexOf("apple") < shown.indexOf("banana") ? "101" : "102";
        String second = first.equals("101") ? "102" : "101";

        vocab.findViewById(R.id.start_listener).performClick();
        Activity listener = AppTestSupport.open(AppTestSupport.nextStarted(vocab));
        AppTestSupport.idleUntil(() -> !starts.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList(first, first, first, second, second, second), AppTestSupport.plays(starts));

        // Once each from the next word on, the list starting over after the last.
        listener.findViewById(R.id.set_play_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_times_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("读1遍", ((TextView) listener.findViewById(R.id.set_play_time)).getText().toString());
        starts.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(Arrays.asList(first, second, first), AppTestSupport.plays(starts));
    }

    /**
     * The mistakes book's listening button plays its one word (of a vocabulary of three) and starts
     * it over after each round.
     */
    @Test
    public void mistakesListeningStartsOverAfterTheLastMistake() throws Exception {
        AppTestSupport.partOfSpeechTags();
        List<WordTable> words = AppTestSupport.studied("101", "102", "103");
        AppTestSupport.answer(ForeignersApiService.INSTANCE.vocabAction("1", "101,102,103"));
        ErrorWordDao.saveErrorWord(new ErrorWordTable(words.get(0)));
        AppTestSupport.wordAudio(starts, "101", "102", "103");
        Activity vocab = vocabFromHome(3);
        ViewPager books = vocab.findViewById(R.id.viewpager);
        books.setCurrentItem(1);
        RecyclerView mistakes = ((MainPagerAdapter) books.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view_list);
        assertTrue(AppTestSupport.idleUntil(() -> mistakes.getChildCount() == 1));

        vocab.findViewById(R.id.start_listener).performClick();
        AppTestSupport.open(AppTestSupport.nextStarted(vocab));
        AppTestSupport.idleUntil(() -> !starts.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList("101", "101", "101", "101", "101", "101"), AppTestSupport.plays(starts));
    }

    /**
     * The user turns the playlist's order over twice and scrolls it while the second turn is still
     * finding the word that plays: the list goes on showing the book's words.
     */
    @Test
    public void playlistKeepsShowingTheWordsWhenItsOrderIsTurnedTwice() throws Exception {
        String[] ids = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110"};
        AppTestSupport.partOfSpeechTags();
        List<String> names = new ArrayList<>();
        for (WordTable word : AppTestSupport.studied(ids)) {
            names.add(word.name);
        }
        AppTestSupport.answer(ForeignersApiService.INSTANCE.vocabAction("1", String.join(",", ids)));
        AppTestSupport.wordAudio(starts, ids);
        Activity vocab = vocabFromHome(ids.length);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(vocab.getWindow().getDecorView()).contains(names.get(0))));
        vocab.findViewById(R.id.start_listener).performClick();
        Activity listener = AppTestSupport.open(AppTestSupport.nextStarted(vocab));
        AppTestSupport.idleUntil(() -> !starts.isEmpty());

        listener.findViewById(R.id.listener_play_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.recycler_view_list);
        // Each turn rebuilds the list page by page and puts it up once it reaches the playing word.
        List<WordTable> unturned = ExerciseState.wordList;
        sheet.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ExerciseState.wordList != unturned));
        List<WordTable> turned = ExerciseState.wordList;
        sheet.findViewById(R.id.title_right).performClick();
        rows.scrollBy(0, 200);
        assertTrue(AppTestSupport.idleUntil(() -> ExerciseState.wordList != turned));
        List<String> seen = AppTestSupport.texts(rows);
        assertEquals(6, seen.size());
        assertTrue(seen + " are the book's words", names.containsAll(seen));
    }
}
