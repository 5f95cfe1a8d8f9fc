/*
 * Answers every broadcast it receives by posting one notification that opens MainActivity when
 * tapped; the incoming intent's contents are never read.
 */
package com.zaldarel.foreigners.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.main.MainActivity;

/**
 * 闹铃广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    public void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses the same pending intent
        // and refreshes its extras, rather than stacking new ones.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("学习时间到了，赶来来记单词吧")
                .setContentText("点击本地push，打开应用首页")
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623973"))
                .build();
        // The fixed id 1 makes a repeat alarm replace the earlier notification instead of adding a
        // second one.
        manager.notify(1, notification);
    }
}
