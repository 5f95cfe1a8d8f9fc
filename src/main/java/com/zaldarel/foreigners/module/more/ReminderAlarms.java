/*
 * Schedules and cancels the daily repeating alarm for one reminder row. Each alarm is a broadcast
 * PendingIntent to AlarmReceiver with the row id as its request code, so scheduleAlarm and
 * cancelAlarm build matching intents and cancelling one reminder leaves the others alone. Both
 * methods first parse the stored time and do nothing when parsing gives 0.
 */
package com.zaldarel.foreigners.module.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zaldarel.foreigners.data.bean.table.RemindTable;
import com.zaldarel.foreigners.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * 设置每日学习提醒
 */
public class ReminderAlarms {
    public static void scheduleAlarm(Context context, RemindTable table) {
        long firstTime = parseTimeMillis(table.time);
        if (firstTime > 0) {
            // Example: for a stored time of 07:30 when it is already 09:00, today's 07:30 has
            // passed, so the first alarm moves to 07:30 tomorrow.
            if (firstTime <= System.currentTimeMillis()) {
                firstTime += AlarmManager.INTERVAL_DAY;
            }
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, (int) table.id,
                    alarmIntent, 0);
            // Schedule the alarm!
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Repeats every 24 hours from the next occurrence of the stored hour and minute.
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
                    AlarmManager.INTERVAL_DAY, pending);// 每间隔 24 小时发送闹钟广播
        }
    }

    /**
     * AlarmManager matches the pending intent by its target class and request code, so the
     * cancelled intent must be built exactly as in scheduleAlarm.
     */
    public static void cancelAlarm(Context context, RemindTable table) {
        long firstTime = parseTimeMillis(table.time);
        if (firstTime > 0) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, (int) table.id,
                    alarmIntent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        }
    }

    /**
     * Expects the hour and minute separated by a colon, as in "07:30", and returns that time on
     * today's date with seconds set to zero; any parse failure is logged and gives 0.
     */
    private static long parseTimeMillis(String timeString) {
        long timeMillis = 0;
        try {
            String[] times = timeString.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            calendar.set(Calendar.SECOND, 0);
            timeMillis = calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMillis;
    }
}
