/*
 * Starts the shortcut service the way the app asks for it. It checks that the service goes to the
 * foreground with a word-search notification, and that tapping the notification opens MainActivity
 * in search mode.
 */
package com.zaldarel.foreigners.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortcutServiceTest {

    @Test
    public void startedItStaysInTheForegroundWithTheWordSearchShortcut() {
        ShortcutService.startShortcut();
        // startShortcut only requests the start; Robolectric records the intent instead of running
        // the service, so the test builds the service from that intent.
        Intent start = shadowOf(ForeignersApp.instance).getNextStartedService();
        // Flags 0 and start id 1.
        ShortcutService service = Robolectric.buildService(ShortcutService.class, start).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("查单词", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MAIN_START_TYPE_SEARCH", open.getStringExtra("main_start_action"));
    }
}
