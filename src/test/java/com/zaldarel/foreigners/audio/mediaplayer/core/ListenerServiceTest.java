package com.zaldarel.foreigners.audio.mediaplayer.core;

import android.app.Notification;
import android.content.Intent;

import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.event.SourceChangedEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    private final List<String> plays = new ArrayList<>();
    private ServiceController<ListenerService> service;

    /**
     * Every play that begins, as "word part time".
     */
    public void onEvent(SourceChangedEvent event) {
        int index = MediaPlayerManager.getInstance().getCurrentIndex();
        plays.add(AudioApplication.getWordList().get(index).name + " " + event.sourceType + " " + event.currentTimes);
    }

    private static WordTable word(String name, String audio, String sentenceAudio) {
        WordTable word = new WordTable();
        word.name = name;
        word.ph_am_url = audio;
        if (sentenceAudio != null) {
            Sentence sentence = new Sentence();
            sentence.audiourl = sentenceAudio;
            word.sentences.add(sentence);
        }
        return word;
    }

    /**
     * Reads each word three times and plays its example sentence (type 4); cat has no audio.
     */
    @Before
    public void startListening() {
        for (String url : new String[]{"http://audio/apple.mp3", "http://audio/apple_s.mp3", "http://audio/book.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "listener_play_times", 3);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "listener_play_source_type_new", 4);
        MediaPlayerManager.getInstance().reset();
        AudioApplication.setWordList(new ArrayList<>(Arrays.asList(word("apple", "http://audio/apple.mp3",
                "http://audio/apple_s.mp3"), word("book", "http://audio/book.mp3", null), word("cat", "", null))));
        EventBus.getDefault().register(this);

        AudioApplication.start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ListenerService.class, started).create().startCommand(0, 1);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    @Test
    public void eachPartPlaysAsOftenAsSetThenTheNextWordAndTheListStartsOverAfterTheLast() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9500));

        assertEquals(Arrays.asList("apple WORD 1", "apple WORD 2", "apple WORD 3",
                "apple SENTENCE 1", "apple SENTENCE 2", "apple SENTENCE 3",
                "book WORD 1", "book WORD 2", "book WORD 3", "apple WORD 1"), plays);
    }

    @Test
    public void theNotificationShowsTheWordAndItsButtonsSkipPauseAndClose() throws Exception {
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("apple", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        notification.actions[2].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("book", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("book WORD 1", plays.get(plays.size() - 1));

        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, plays.size());

        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("book WORD 2", plays.get(plays.size() - 1));

        notification.actions[3].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(ListenerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }
}
