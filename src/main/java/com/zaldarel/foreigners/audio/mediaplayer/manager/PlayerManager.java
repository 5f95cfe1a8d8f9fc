/*
 * Keeps one shared instance that holds the word on screen, a playing flag and the service's
 * callback, and turns them into the player notification. playTrack stores the word and asks the
 * service, through the callback, to start the notification in the foreground. pause and
 * updateNotification flip the flag and post the notification again under its fixed id. close
 * clears the callback and the word, then stops the service. setServiceCallback must come before
 * playTrack, or the word is kept but no foreground notification starts.
 */
package com.zaldarel.foreigners.audio.mediaplayer.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.core.ListenerService;
import com.zaldarel.foreigners.data.bean.table.WordTable;

/**
 * The notification of the listening player: the word playing, with previous, play or pause, next
 * and close buttons that ListenerService.NotificationReceiver answers. The service shows it in the
 * foreground once a word plays.
 */
public class PlayerManager {
    /**
     * One fixed id, so every notify replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 273;
    private static final String CHANNEL_ID = "listener";

    private static PlayerManager instance;

    private ServiceCallback serviceCallback;
    private WordTable track;
    /**
     * Decides setOngoing and the middle button's icon and label in buildNotification.
     */
    private boolean playing;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void setServiceCallback(ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    /**
     * With no callback set (before the service registers, or after close), only the word and flag
     * are kept, and the notification first appears on the next pause or updateNotification.
     */
    public void playTrack(WordTable track) {
        this.track = track;
        playing = true;
        if (serviceCallback != null) {
            serviceCallback.startForegroundNotification();
        }
    }

    public void pause() {
        playing = false;
        notifyNotification();
    }

    /**
     * A play has started or resumed.
     */
    public void updateNotification() {
        playing = true;
        notifyNotification();
    }

    /**
     * Stopping the service takes its notification away.
     */
    public void close() {
        // With track null, later pause or updateNotification calls post nothing, because
        // notifyNotification checks it first.
        serviceCallback = null;
        track = null;
        ListenerService.stopPlayerService();
    }

    private void notifyNotification() {
        if (track != null) {
            NotificationManager manager = (NotificationManager) AudioApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    public Notification buildNotification() {
        Context context = AudioApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O on. The call runs on every build, and for a channel id
            // that already exists Android keeps the settings the user gave it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "单词播放", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(track != null ? track.name : "")
                .setContentText(track != null ? track.getFirstTranslations(false) : "")
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "上一个",
                        action(context, ListenerService.NotificationReceiver.ACTION_PLAY_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", action(context, ListenerService.NotificationReceiver.ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, "下一个",
                        action(context, ListenerService.NotificationReceiver.ACTION_PLAY_NEXT))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭",
                        action(context, ListenerService.NotificationReceiver.ACTION_PLAY_CLOSE))
                .build();
    }

    /**
     * Each button gets its own request code, so the four intents, which differ only in the extra,
     * stay apart.
     */
    private PendingIntent action(Context context, String command) {
        Intent intent = new Intent(ListenerService.NotificationReceiver.ACTION_NOTIFICATION);
        // Limits the broadcast to this app's package, where NotificationReceiver listens for
        // ACTION_NOTIFICATION.
        intent.setPackage(context.getPackageName());
        intent.putExtra(ListenerService.NotificationReceiver.EXTRA, command);
        return PendingIntent.getBroadcast(context, command.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Implemented by the service, and called from playTrack when a word starts.
     */
    public interface ServiceCallback {
        void startForegroundNotification();
    }
}
