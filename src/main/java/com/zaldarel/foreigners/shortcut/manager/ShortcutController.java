/*
 * Holds one shared instance that builds the ongoing shortcut notification. buildNotification takes
 * the application context from ContextHolder and makes a notification whose content intent opens
 * MainActivity with the extra main_start_action set to MAIN_START_TYPE_SEARCH.
 */
package com.zaldarel.foreigners.shortcut.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.shortcut.ContextHolder;

/**
 * Keeps the shortcut notification: the attached service goes foreground with it, and a tap opens
 * the word search on the Home tab.
 */
public class ShortcutController {

    private static final ShortcutController INSTANCE = new ShortcutController();

    public static ShortcutController getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back at once and keeps no reference to the callback.
     */
    public void attach(Callback callback) {
        callback.startForegroundNotification();
    }

    public Notification buildNotification() {
        Context context = ContextHolder.get();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("main_start_action", "MAIN_START_TYPE_SEARCH");
        // With a fixed request code of 5 and FLAG_UPDATE_CURRENT, a later build reuses the same
        // PendingIntent and replaces its extras instead of adding a second one.
        PendingIntent pi = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Marked ongoing, so the user cannot swipe the notification away.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("查单词")
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
    }

    public interface Callback {
        void startForegroundNotification();
    }
}
