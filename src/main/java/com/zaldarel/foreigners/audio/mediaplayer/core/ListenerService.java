/*
 * Service that drives audio playback. startPlayerService starts it with ACTION_START, which begins
 * playback through MediaPlayerManager. It also registers the service as PlayerManager's callback,
 * so PlayerManager can ask it to go foreground. From onCreate until onDestroy, it listens on the
 * default EventBus for track, pause, notification and close events, and it registers a receiver
 * for notification-button broadcasts. onDestroy releases the media player and clears the callback
 * and both registrations.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.event.CloseEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.NotificationEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.PauseEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.TrackChangeEvent;
import com.zaldarel.foreigners.audio.mediaplayer.manager.PlayerManager;

import de.greenrobot.event.EventBus;

public class ListenerService extends Service implements PlayerManager.ServiceCallback {
    /**
     * Intents without this action, including a null intent on restart, create the service but
     * start no playback.
     */
    private static String actionStart = "ACTION_START";
    private NotificationReceiver notificationReceiver;

    public static void startPlayerService() {
        Intent intent = new Intent(AudioApplication.getContext(), ListenerService.class);
        intent.setAction(actionStart);
        AudioApplication.getContext().startService(intent);
    }

    public static void stopPlayerService() {
        Intent intent = new Intent(AudioApplication.getContext(), ListenerService.class);
        AudioApplication.getContext().stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        registerNotificationReceiver();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && actionStart.equals(intent.getAction())) {
            startPlayback();
            PlayerManager.getInstance().setServiceCallback(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().release();
        // Clearing the callback stops PlayerManager from calling startForegroundNotification on a
        // destroyed service.
        PlayerManager.getInstance().setServiceCallback(null);
        EventBus.getDefault().unregister(this);
        unregisterNotificationReceiver();
    }

    private void startPlayback() {
        MediaPlayerManager.getInstance().play();
    }

    private void registerNotificationReceiver() {
        // The guard keeps a second call from registering another receiver.
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(NotificationReceiver.ACTION_NOTIFICATION);
            // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts sent from
            // inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, filter);
            }
        }
    }

    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    @Override
    public void startForegroundNotification() {
        startForeground(273, PlayerManager.getInstance().buildNotification());
    }

    /**
     * greenrobot EventBus runs onEventMainThread handlers on the main thread. Each handler here
     * just forwards to PlayerManager.
     */
    public void onEventMainThread(TrackChangeEvent event) {
        PlayerManager.getInstance().playTrack(event.word);
    }

    public void onEventMainThread(PauseEvent event) {
        PlayerManager.getInstance().pause();
    }

    public void onEventMainThread(NotificationEvent event) {
        PlayerManager.getInstance().updateNotification();
    }

    public void onEventMainThread(CloseEvent event) {
        PlayerManager.getInstance().close();
    }

    /**
     * Handles taps on notification buttons. The command travels in the EXTRA string rather than in
     * the intent action, which the filter already fixes to ACTION_NOTIFICATION.
     */
    public static class NotificationReceiver extends BroadcastReceiver {

        public static final String EXTRA = "extra";
        public static final String ACTION_PLAY_PAUSE =  "play_pause";
        public static final String ACTION_PLAY_NEXT = "play_next";
        public static final String ACTION_PLAY_PREVIOUS = "play_previous";
        public static final String ACTION_PLAY_CLOSE = "play_close";

        /**
         * Built from the package name when the class is first loaded, so AudioApplication's
         * context must exist by then.
         */
        public static final String ACTION_NOTIFICATION = AudioApplication.getContext().getPackageName() + ".NOTIFICATION_ACTIONS";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // A missing command, or one that matches no case, is ignored.
            String action = intent.getStringExtra(EXTRA);
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_PLAY_CLOSE:
                    AudioApplication.exit();
                    break;
                case ACTION_PLAY_PAUSE:
                    MediaPlayerManager.getInstance().playOrPause();
                    break;
                case ACTION_PLAY_NEXT:
                    MediaPlayerManager.getInstance().next();
                    break;
                case ACTION_PLAY_PREVIOUS:
                    MediaPlayerManager.getInstance().previous();
                    break;
                default:
            }
        }
    }
}
