package com.zaldarel.foreigners.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Day rules of the review plan, whose dates are "yyyy-MM-dd", and the VIP offer countdown.
 */
public class CountDownUtil {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Whole days from the first date to the second, e.g. "2019-08-01" to "2019-08-03" gives 2 and
     * the other way round -2. An unreadable date gives 0.
     */
    public static int compareDays(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
            return Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / (float) DAY);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Today plus the given number of days, as "yyyy-MM-dd".
     */
    public static String dateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd" as "MM月dd日"; an unreadable date is returned as it is.
     */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat("MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * As formatDate, but today's date reads "今天".
     */
    public static String formatDay(String date) {
        if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(date)) {
            return "今天";
        }
        return formatDate(date);
    }

    /**
     * Milliseconds from now until an end time "yyyy-MM-dd HH:mm:ss"; negative once it has passed,
     * 0 when unreadable.
     */
    public static long getRemainingMillis(String endTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() - System.currentTimeMillis();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Splits a duration into hours, minutes, seconds and milliseconds; hours are not capped at 24.
     */
    public static ArrayList<Long> splitTime(long millis) {
        ArrayList<Long> parts = new ArrayList<>();
        parts.add(millis / (60 * 60 * 1000));
        parts.add(millis / (60 * 1000) % 60);
        parts.add(millis / 1000 % 60);
        parts.add(millis % 1000);
        return parts;
    }
}
