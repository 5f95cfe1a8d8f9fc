/*
 * Adds a daily reminder through RemindActivity's dialog and follows it to the system. The listed
 * time must match the stored reminder. AlarmManager must hold one RTC_WAKEUP alarm that repeats
 * every day. Firing that alarm must post notification 1, whose content intent opens MainActivity.
 * Robolectric's shadows record the alarm and the notification, so the test fires the alarm itself
 * and idles the main looper after each step that queues work.
 */
package com.zaldarel.foreigners.module.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.source.database.RemindDao;
import com.zaldarel.foreigners.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Test
    public void aSetReminderRepeatsDailyAndFiresTheNotificationThatOpensTheApp() throws Exception {
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class,
                new Intent(ForeignersApp.appContext, RemindActivity.class)).setup().get();
        // Opens the add dialog and confirms it without moving the picker, so the reminder keeps
        // the picker's starting time.
        remind.findViewById(R.id.tv_add_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        // Runs pending main looper work before the list and the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The picker opens at the current time of day, and that reminder is listed and saved.
        String time = ((TextView) ((ListView) remind.findViewById(R.id.remind_list)).getAdapter()
                .getView(0, null, null).findViewById(R.id.remind_time)).getText().toString();
        // The row view is built straight from the adapter. Its time text is the HH:mm form that
        // the trigger check below appends ":00" to.
        assertEquals(time, RemindDao.loadReminds().get(0).time);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) remind.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The picked minute has begun already, so the first reminder comes tomorrow.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY)) + " " + time + ":00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(alarm.triggerAtTime)));

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) remind.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's notification is looked up under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("学习时间到了，赶来来记单词吧", shadowOf(notification).getContentTitle().toString());
        // The content PendingIntent's saved intent names MainActivity, so a tap on the
        // notification opens the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
