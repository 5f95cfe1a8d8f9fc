package com.zaldarel.foreigners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import server.StandInServer;

/**
 * What the tests share: the server stand-in on a free loopback port, and waiting for answers the
 * app hands over on the main thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in once per test run and points the app's base URL setting at it. */
    public static void useServerStandIn() throws Exception {
        if (System.getProperty("foreigners.baseUrl") == null) {
            System.setProperty("foreigners.baseUrl", StandInServer.start(0).baseUrl());
        }
    }

    /** Waits for the call's single answer (a value or an error). */
    public static Object answer(Observable<?> call) throws Exception {
        final List<Object> out = new ArrayList<>();
        call.subscribe(value -> out.add(value), error -> out.add(error));
        for (int i = 0; i < 1000 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, out.size());
        return out.get(0);
    }

    /**
     * Lets the main looper and the background work run until done says so (at most 10 s), the
     * main looper's clock moving with the time waited.
     */
    public static boolean idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return false;
    }

    /** A microphone that hears a steady tone, delivered as fast as it is spoken. */
    public static void speakIntoMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                }
                try {
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /** Lets the app run until the activity starts the next one, and returns its intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Lets the app run until it starts the given screen (passing over other screens it starts
     * meanwhile), then opens that screen from the intent it was started with.
     */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        assertEquals(screen.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    /** The texts a user sees on the view and its visible children, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
