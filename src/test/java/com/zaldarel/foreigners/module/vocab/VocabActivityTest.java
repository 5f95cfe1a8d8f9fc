package com.zaldarel.foreigners.module.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.module.main.MainPagerAdapter;
import com.zaldarel.foreigners.module.main.WordViewPagerActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocabActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The user's vocabulary (banana, cat, dog on the server) comes down at the start; a mistake
     * (egg) is in the mistakes book. The Home tab's vocab button lists both books; deleting words
     * reports them to the server and drops them from the list, the count and the database; a tap
     * opens the word pages; practice picks the words for the exercise.
     */
    @Test
    public void theBooksListTheSavedWordsAndDropTheDeletedOnes() throws Exception {
        // Set-up: the book's words in the local word table (its download can't unzip, see
        // AppTestSupport.studied), which the lists draw their quiz options from; the vocabulary as
        // another device of this user left it; a mistake as an exercise records it.
        List<WordTable> words = AppTestSupport.studied("101", "102", "103", "104", "105", "106");
        AppTestSupport.answer(ForeignersApiService.INSTANCE.vocabAction("1", "102,104,105"));
        ErrorWordDao.saveErrorWord(new ErrorWordTable(words.get(5)));

        Activity main = AppTestSupport.home();
        assertTrue(AppTestSupport.idleUntil(() -> VocabDao.countVocab() == 3));
        // The first run's profession picker, which the user leaves.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.home_bottom_vocab).performClick();
        Activity vocab = AppTestSupport.open(AppTestSupport.nextStarted(main));
        RecyclerView vocabList = page(vocab, 0);
        AppTestSupport.idleUntil(() -> vocabList.getChildCount() == 3);
        List<String> shown = AppTestSupport.texts(vocab.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("生词(3)", "错误(1)", "banana", "cat", "dog", "香蕉")));

        // A tap opens the word pages at that word.
        vocabList.getChildAt(1).performClick();
        Intent pager = shadowOf(vocab).getNextStartedActivity();
        assertEquals(WordViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("current_word_position", -1));

        // Practice: the vocabulary's words go to the exercise.
        vocab.findViewById(R.id.start_review).performClick();
        Activity selectNum = AppTestSupport.open(shadowOf(vocab).getNextStartedActivity());
        selectNum.findViewById(R.id.start).performClick();
        Intent exercise = AppTestSupport.nextStarted(selectNum);
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals(3, ExerciseWordCache.words.size());

        // Select banana and dog and delete them.
        vocab.findViewById(R.id.title_view_right_tv).performClick();
        vocabList.getChildAt(0).performClick();
        vocabList.getChildAt(2).performClick();
        // A moment after the last tap (the screen drops taps within 600 ms of each other).
        Thread.sleep(700);
        vocab.findViewById(R.id.selected_delete).performClick();
        AppTestSupport.idleUntil(() -> VocabDao.countVocab() == 1);
        shown = AppTestSupport.texts(vocab.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("生词(1)") && shown.contains("cat"));
        assertFalse(shown.toString(), shown.contains("banana") || shown.contains("dog"));
        assertEquals(Arrays.asList("cat"), AppTestSupport.serverVocab(1));

        // The mistakes book: egg, deleted on this device.
        ((ViewPager) vocab.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView mistakes = page(vocab, 1);
        AppTestSupport.idleUntil(() -> mistakes.getChildCount() == 1);
        assertTrue(AppTestSupport.texts(mistakes).contains("egg"));
        vocab.findViewById(R.id.title_view_right_tv).performClick();
        mistakes.getChildAt(0).performClick();
        Thread.sleep(700);
        vocab.findViewById(R.id.selected_delete).performClick();
        assertEquals(0, ErrorWordDao.countErrorWords());
        assertEquals(0, mistakes.getAdapter().getItemCount());
        assertTrue(AppTestSupport.texts(vocab.getWindow().getDecorView()).contains("错误(0)"));
    }

    private static RecyclerView page(Activity vocab, int index) {
        ViewPager pager = vocab.findViewById(R.id.viewpager);
        return ((MainPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view_list);
    }
}
