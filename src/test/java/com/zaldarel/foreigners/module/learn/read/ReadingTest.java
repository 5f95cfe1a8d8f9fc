package com.zaldarel.foreigners.module.learn.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.widget.SpokenCourseHeaderView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private Activity main;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /** This device's user has studied three words, and the app is on the Home tab. */
    @Before
    public void startWithThreeWordsStudied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.speakIntoMicrophone();
        AppTestSupport.studied("101", "102", "103");
        main = AppTestSupport.home();
    }

    /** Records the user reading aloud until the end button is tapped. */
    private static void read(Activity reading) throws Exception {
        reading.findViewById(R.id.reading_start_view).performClick();
        View stop = reading.findViewById(R.id.reading_record_view);
        assertTrue(AppTestSupport.idleUntil(stop::isShown));
        Thread.sleep(300);
        stop.performClick();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    /**
     * Home's reading button opens the reading list of the learned words; each word read aloud is
     * recorded and scored on its screen, and the end screen lists the words with their scores.
     */
    @Test
    public void eachWordReadFromHomeIsScoredAndTheEndScreenListsTheScores() throws Exception {
        main.findViewById(R.id.home_bottom_reading).performClick();
        Activity start = AppTestSupport.open(AppTestSupport.nextStarted(main));
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(start.getWindow().getDecorView()).contains("book")));
        start.findViewById(R.id.start_exercise).performClick();

        Activity reading = AppTestSupport.open(AppTestSupport.nextStarted(start));
        for (String word : new String[]{"apple", "banana", "book"}) {
            assertTrue(AppTestSupport.idleUntil(() -> word.equals(text(reading, R.id.reading_word_name))
                    && reading.findViewById(R.id.reading_start_view).isShown()));
            read(reading);
            assertTrue(word, AppTestSupport.idleUntil(() -> "100".equals(text(reading, R.id.reading_score))));
        }

        Activity complete = AppTestSupport.open(AppTestSupport.nextStarted(reading));
        assertTrue(AppTestSupport.idleUntil(() -> String.join("|", AppTestSupport.texts(complete.getWindow().getDecorView()))
                .contains("apple|100分|banana|100分|book|100分")));
        AppTestSupport.assertWordsReadable(complete);
    }

    /**
     * The spoken course header's sentence entry reads the words' sentences. A user without VIP has
     * five free scores a day: with four used earlier today, the first sentence is scored and the
     * next ones show that the free scores are used up, get no score and wait for the user to go
     * on.
     */
    @Test
    public void sentencesBeyondTheDaysFreeScoresGetNoScore() throws Exception {
        for (String wid : new String[]{"104", "105", "106", "107"}) {
            WordTable word = new WordTable();
            word.word_id = wid;
            assertTrue(ForeignersApp.isWordUnlocked(word));
        }
        new SpokenCourseHeaderView(main).findViewById(R.id.spoken_reading_sentence).performClick();
        Activity start = AppTestSupport.open(AppTestSupport.nextStarted(main));
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(start.getWindow().getDecorView())
                .contains("This is my new book.")));
        start.findViewById(R.id.start_reading).performClick();

        Activity reading = AppTestSupport.open(AppTestSupport.nextStarted(start));
        assertTrue(AppTestSupport.idleUntil(() -> "1".equals(text(reading, R.id.reading_free_num))
                && reading.findViewById(R.id.reading_start_view).isShown()));
        read(reading);
        assertTrue(AppTestSupport.idleUntil(() -> "100".equals(text(reading, R.id.reading_score))));

        for (String count : new String[]{"2/3", "3/3"}) {
            assertTrue(AppTestSupport.idleUntil(() -> count.equals(text(reading, R.id.title_view_center))
                    && reading.findViewById(R.id.reading_start_view).isShown()));
            assertEquals("0", text(reading, R.id.reading_free_num));
            read(reading);
            assertTrue(AppTestSupport.idleUntil(() -> "免费评分次数已用尽".equals(text(reading, R.id.reading_score_content))));
            assertTrue(text(reading, R.id.reading_score).startsWith("*"));
            reading.findViewById(R.id.reading_complete_next_view).performClick();
        }

        Activity complete = AppTestSupport.open(AppTestSupport.nextStarted(reading));
        assertTrue(AppTestSupport.idleUntil(() -> String.join("|", AppTestSupport.texts(complete.getWindow().getDecorView()))
                .contains("apple|100分|banana|0分|book|0分")));
    }
}
