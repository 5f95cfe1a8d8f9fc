/*
 * Checks ForegroundWatcher's callbacks as activities start and stop. Foreground is reported when
 * the first activity starts, background only when the last started one stops, and foreground again
 * on the next start after that. The listener appends F and B to one string, so the assertions
 * check both the count and the order of calls.
 */
package com.zaldarel.foreigners.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundWatcherTest {

    private final StringBuilder calls = new StringBuilder();

    @Test
    public void reportsForegroundOnFirstStartAndBackgroundOnLastStop() {
        Application app = RuntimeEnvironment.getApplication();
        new ForegroundWatcher().register(app, new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                calls.append('F');
            }

            @Override
            public void onBackground() {
                calls.append('B');
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities were started but there is only one F, so the second start does not report
        // again.
        assertEquals("F", calls.toString());
        first.pause().stop();
        // The second activity is still started, so stopping the first reports nothing.
        assertEquals("F", calls.toString());
        second.pause().stop();
        // Stopping the last started activity gives the one B.
        assertEquals("FB", calls.toString());
        first.start();
        // A restart after everything had stopped counts as a new foreground.
        assertEquals("FBF", calls.toString());
    }
}
