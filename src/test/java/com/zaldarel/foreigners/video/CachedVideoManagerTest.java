/*
 * Plays one video through a keyed CachedVideoManager on Robolectric's ShadowMediaPlayer and checks
 * the listener's events, the volume and the release. The shadow is told the file lasts 2000 ms and
 * takes 100 ms to prepare. The listener starts playback once the video is prepared, and idling the
 * main looper then carries it to its end. Releasing by the same key then stops the player, reports
 * onCompletion and leaves the player in the END state.
 */
package com.zaldarel.foreigners.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The keyed managers the sample videos play through (several at once, so always muted), on the
 * MediaPlayer-based replacement of the video library.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedVideoManagerTest {
    private static final String VIDEO = "/sdcard/cache/word.mp4";

    /**
     * Captured by the create listener, because the manager creates its MediaPlayer internally.
     */
    private ShadowMediaPlayer media;

    @Test
    public void keyedManagerPlaysMutedToTheEndAndReleaseByKeyStopsItsPlayer() {
        // MediaInfo(duration 2000 ms, preparation delay 100 ms) for this data source; without it
        // the shadow player would not know the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(2000, 100));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                media = shadow;
            }
        });
        // Looked up by key; releaseByKey at the end uses the same key.
        final CachedVideoManager manager = CachedVideoManager.getInstance("MultiSampleVideo0learn");
        manager.b(RuntimeEnvironment.getApplication());
        manager.a(false);
        final StringBuilder events = new StringBuilder();
        manager.setListener(new GSYMediaPlayerListener() {
            @Override
            public void onPrepared() {
                events.append("prepared ");
                // Playback starts only from onPrepared, after preparation has finished.
                manager.start();
            }

            @Override
            public void onAutoCompletion() {
                events.append("ended ");
            }

            @Override
            public void onCompletion() {
                events.append("stopped");
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onError(int what, int extra) {
                events.append("error ");
            }

            @Override
            public void onInfo(int what, int extra) {
            }

            @Override
            public void onVideoSizeChanged() {
            }
        });

        manager.prepare(VIDEO, false, 1f);
        // Three seconds cover the 100 ms preparation plus the 2000 ms playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reaching the end reports onAutoCompletion, not onCompletion, and no error was raised.
        assertEquals("prepared ended ", events.toString());
        // Both channels are at zero although the test never sets a volume.
        assertEquals(0f, media.getLeftVolume(), 0f);
        assertEquals(0f, media.getRightVolume(), 0f);

        CachedVideoManager.releaseByKey("MultiSampleVideo0learn");
        // Lets any work posted by the release run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared ended stopped", events.toString());
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }
}
