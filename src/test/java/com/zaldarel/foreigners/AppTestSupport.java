package com.zaldarel.foreigners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Lets the main looper and the background work run until done says so (at most 10 s). */
    public static boolean idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** Lets the app run until the activity starts the next one, and returns its intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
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
