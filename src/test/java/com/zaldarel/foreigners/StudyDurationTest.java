/*
 * Checks that time the app spends in the foreground reaches the server. The clock moves three
 * minutes while the only activity is shown, then that activity is paused and stopped. The test
 * reads the value back from the API's user info as total_study_minutes.
 */
package com.zaldarel.foreigners;

import static com.zaldarel.foreigners.AppTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The time the app spends in the foreground is sent to the server when it goes to the background.
 * ForeignersApp is instrumented so that its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zaldarel.foreigners.ForeignersApp")
public class StudyDurationTest {

    @Test
    public void theForegroundTimeReachesTheServer() throws Exception {
        AppTestSupport.signInNewDevice();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Moves Robolectric's clock, which the instrumented ForeignersApp reads as its own.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        // Stopping the only activity puts the app in the background, which triggers the upload.
        screen.pause().stop();

        int minutes = 0;
        // The upload finishes off the test thread, so this polls up to 100 times, 10 ms apart,
        // about one second in all. It idles the main looper each time so posted callbacks run, and
        // it stops at the first nonzero answer.
        for (int i = 0; i < 100 && minutes == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            minutes = ((UserTable) answer(ForeignersApiService.INSTANCE.userInfo())).stat_detail.total_study_minutes;
        }
        assertEquals(3, minutes);
    }
}
