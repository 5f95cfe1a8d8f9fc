// Replacement for com.haibin:calendarview (CalendarView), which no registry serves.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A week bar over one month's grid, both of the classes the layout names (week_bar_view,
 * month_view). It starts on today's month with today selected. b(smooth) and c(smooth) turn to the
 * next and previous month within the range a(minYear, minMonth, maxYear, maxMonth) allows and
 * select its first day (today in today's month); a tap selects a day in range, turning to its
 * month. The listener hears each selection, with isClick true for taps. The days given to
 * setSchemeDate carry their marks into the grid.
 */
public class CalendarView extends LinearLayout {

    public interface b {
        void a(Calendar calendar, boolean isClick);
    }

    private final MonthView monthView;
    private final Map<Integer, List<Calendar.Scheme>> schemes = new HashMap<>();
    private int curYear;
    private int curMonth;
    private int curDay;
    private int year;
    private int month;
    private int minMonths = 1971 * 12;
    private int maxMonths = 2055 * 12 + 11;
    Calendar selected;
    private b listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        try {
            addView(weekBarClass == null ? new WeekBar(context) : (WeekBar) Class.forName(weekBarClass)
                    .getConstructor(Context.class).newInstance(context));
            monthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        monthView.calendarView = this;
        monthView.p = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        setText(monthView.b, a.getColor(R.styleable.CalendarView_current_month_text_color, 0xff333333), textSize);
        setText(monthView.c, a.getColor(R.styleable.CalendarView_other_month_text_color, 0xffe1e1e1), textSize);
        setText(monthView.j, a.getColor(R.styleable.CalendarView_scheme_text_color, 0xff333333), textSize);
        setText(monthView.k, a.getColor(R.styleable.CalendarView_selected_text_color, 0xff111111), textSize);
        setText(monthView.l, a.getColor(R.styleable.CalendarView_current_day_text_color, 0xffff0000), textSize);
        monthView.i.setColor(a.getColor(R.styleable.CalendarView_selected_theme_color, 0x50cfcfcf));
        a.recycle();
        addView(monthView);
        a();
        show(curYear, curMonth, null);
    }

    private static void setText(android.graphics.Paint paint, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnDateSelectedListener(b listener) {
        this.listener = listener;
    }

    /** Takes today's date afresh and redraws. */
    public void a() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        if (selected != null) {
            show(year, month, selected);
        }
    }

    /** Limits the months shown; a month outside moves to the nearest one inside. */
    public void a(int minYear, int minMonth, int maxYear, int maxMonth) {
        minMonths = minYear * 12 + minMonth - 1;
        maxMonths = maxYear * 12 + maxMonth - 1;
        int months = Math.max(minMonths, Math.min(maxMonths, year * 12 + month - 1));
        if (months != year * 12 + month - 1) {
            show(months / 12, months % 12 + 1, null);
        }
    }

    /**
     * The smoothScroll argument is ignored, so the month changes at once; the library pages its
     * months and animates the turn when it is true.
     */
    public void b(boolean smoothScroll) {
        turn(1);
    }

    /**
     * As in b, smoothScroll is ignored here.
     */
    public void c(boolean smoothScroll) {
        turn(-1);
    }

    public void setSchemeDate(List<Calendar> days) {
        schemes.clear();
        for (Calendar day : days) {
            List<Calendar.Scheme> marks = schemes.get(day.key());
            if (marks == null) {
                schemes.put(day.key(), marks = new ArrayList<>());
            }
            if (day.getSchemes() != null) {
                marks.addAll(day.getSchemes());
            }
        }
        show(year, month, selected);
    }

    boolean inRange(int year, int month) {
        int months = year * 12 + month - 1;
        return months >= minMonths && months <= maxMonths;
    }

    void onDayClick(Calendar day) {
        if (!inRange(day.getYear(), day.getMonth())) {
            return;
        }
        show(day.getYear(), day.getMonth(), day);
        if (listener != null) {
            listener.a(selected, true);
        }
    }

    private void turn(int step) {
        int months = year * 12 + month - 1 + step;
        if (months < minMonths || months > maxMonths) {
            return;
        }
        show(months / 12, months % 12 + 1, null);
        if (listener != null) {
            listener.a(selected, false);
        }
    }

    /** Shows a month with the given day selected, or its first day (today in today's month). */
    private void show(int year, int month, Calendar select) {
        this.year = year;
        this.month = month;
        if (select == null) {
            select = new Calendar();
            select.setYear(year);
            select.setMonth(month);
            select.setDay(year == curYear && month == curMonth ? curDay : 1);
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Weeks here always start on Sunday, the day on or before the first, whereas the library
        // lets the week_start_with attribute start them on Monday or Saturday instead.
        first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int n = 0; n < 42; n++) {
            Calendar day = new Calendar();
            day.setYear(first.get(java.util.Calendar.YEAR));
            day.setMonth(first.get(java.util.Calendar.MONTH) + 1);
            day.setDay(first.get(java.util.Calendar.DAY_OF_MONTH));
            day.currentMonth = day.getMonth() == month;
            day.currentDay = day.getYear() == curYear && day.getMonth() == curMonth && day.getDay() == curDay;
            day.setSchemes(schemes.get(day.key()));
            days.add(day);
            if (day.equals(select)) {
                selected = day;
            }
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.days = days;
        monthView.invalidate();
    }
}
