/*
 * Schedules and cancels one exact wake-up alarm per reminder, delivered to AlarmReceiver.
 * scheduleRemind turns the reminder's "hour:minute" text into a time today and moves it to the
 * next listed weekday when needed, while cancelRemind rebuilds the same PendingIntent from the
 * reminder id.
 */
package com.zaldarel.foreigners.module.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zaldarel.foreigners.data.bean.table.RemindTable;
import com.zaldarel.foreigners.receiver.AlarmReceiver;

import java.util.Calendar;

public class RemindAlarm {

    public static void scheduleRemind(Context context, RemindTable data) {

        long time = parseTimeMillis(data.time);
        long currentTimeMillis = System.currentTimeMillis();
        // Move forward when today is not a chosen day or today's slot has passed; e.g. a daily
        // 08:00 reminder scheduled at 09:00 lands tomorrow at 08:00.
        if (!isTodayInWeekList(data.week_list_str) || currentTimeMillis > time) {
            int days = daysUntilNextWeekday(data.week_list_str);
            // A negative day count (empty list or no listed weekday) leaves time at zero, so no
            // alarm is set.
            if (days < 0) {
                time = 0;
            } else {
                time += days * 24 * 60 * 60 * 1000;
            }
        }

        if (time > 0) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The reminder id is the request code, so each reminder keeps its own alarm and
            // cancelRemind matches it by the same id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) data.id, intent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * 当前是星期几
     *
     * @return 星期几(1-7)
     */
    private static int getTodayWeekIndex() {
        Calendar calendar = Calendar.getInstance();//获取一个Calendar的实例
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1, so this maps Monday to 1 through Sunday to 7.
        int index = dayOfWeek - 1;
        return index == 0 ? 7 : index;
    }

    public static int daysUntilNextWeekday(String weekDays) {
        if (TextUtils.isEmpty(weekDays)) {
            return -1;
        }
        int result = 0;
        int i = 0;
        int todayIndex = getTodayWeekIndex();
        int nextDayIndex = todayIndex + 1;
        // Checks the seven days after today, wrapping past 7, with today itself checked last,
        // which gives 7 when it is the only listed day; e.g. today 3 with list "1,5" returns 2.
        while (i <= 6) {
            int checkDay = nextDayIndex > 7 ? nextDayIndex - 7 : nextDayIndex;
            if (weekDays.contains("" + checkDay)) {
                result = nextDayIndex;
                break;
            }
            nextDayIndex++;
            i++;
        }
        // With no match, result stays 0 and the return is negative.
        return result - todayIndex;
    }

    public static boolean isTodayInWeekList(String weekDays) {
        if (TextUtils.isEmpty(weekDays)) {
            return false;
        }
        return weekDays.contains("" + getTodayWeekIndex());
    }

    public static void cancelRemind(Context context, RemindTable data) {

        long time = parseTimeMillis(data.time);
        if (time > 0) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) data.id, intent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        }
    }

    private static long parseTimeMillis(String time) {
        try {
            // The date stays today and seconds are zeroed; unparsable input yields 0.
            String[] timePair = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timePair[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timePair[1]));
            calendar.set(Calendar.SECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
