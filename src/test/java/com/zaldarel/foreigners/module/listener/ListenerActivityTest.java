package com.zaldarel.foreigners.module.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.mediaplayer.core.ListenerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListenerActivityTest {

    /** When each word's audio began ("101@812"); the shadow player can fire an event twice. */
    private final Set<String> starts = new LinkedHashSet<>();

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The listening screen as the special exercises' word picker opens it (type 13 with the picked
     * ids): it loads the words from the server, and the listening service reads each one three
     * times, ascending (the picked ids from the last), the screen showing the word read.
     */
    @Test
    public void thePickedWordsPlayThreeTimesEachAscending() throws Exception {
        AppTestSupport.partOfSpeechTags();
        AppTestSupport.wordAudio(starts, "101", "102");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ListenerActivity.class);
        intent.putExtra("WORD_IDS_KEY", "101,102,");
        intent.putExtra("LISTENER_FROM_TYPE", 13);
        Activity listener = Robolectric.buildActivity(ListenerActivity.class, intent).setup().get();

        Intent[] service = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null));
        Robolectric.buildService(ListenerService.class, service[0]).create().startCommand(0, 1);
        AppTestSupport.idleUntil(() -> !starts.isEmpty());
        assertEquals("banana", ((TextView) listener.findViewById(R.id.listener_word_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList("102", "102", "102", "101", "101", "101"), AppTestSupport.plays(starts));
        assertEquals("apple", ((TextView) listener.findViewById(R.id.listener_word_name)).getText().toString());
    }
}
