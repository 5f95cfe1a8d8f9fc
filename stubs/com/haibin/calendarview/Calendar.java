// Replacement for com.haibin:calendarview (Calendar), which no registry serves.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * A day (month 1-based) and the marks (schemes) set on it; in a month grid it also knows whether
 * it is today and whether it belongs to the month shown.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;
    boolean currentMonth;
    boolean currentDay;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    public void addScheme(int color, String text) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(new Scheme(color, text));
    }

    /** type only tells marks apart for the caller; drawing uses the colour and text. */
    public void addScheme(int type, int color, String text) {
        addScheme(color, text);
    }

    boolean hasScheme() {
        return schemes != null && !schemes.isEmpty();
    }

    /** The day as one number, yyyymmdd. */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }

    public static class Scheme {
        private final int shcemeColor;
        private final String scheme;

        Scheme(int color, String text) {
            shcemeColor = color;
            scheme = text;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
