/*
 * Wraps a month calendar widget with a header label, previous and next buttons and a big month
 * label, and marks each day that has a learning record. setLearnRecordTables turns the records
 * into day entries: three left, middle and right colours for a 0 to 3 star rating, plus one
 * labelled entry on a make-up day, matching the three-scheme and one-scheme cases StarMonthView
 * draws. The same call fills recordsByDate, which the date-selection listener reads to open an
 * existing record or to create one for a past day. refreshIfDateChanged re-syncs the widget when
 * the device date moves on, and getCurrentDayItem reports today's grid cell and its pixel size.
 */
package com.zaldarel.foreigners.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.module.main.LearnRecordSaver;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCalendarView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    private CalendarView calendarView;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView yearMonthText;
    private TextView bigMonthText;
    private CalendarLayout calendarLayout;

    private List<LearnRecordTable> learnRecordTables;
    /**
     * Maps a record's test_date string, in yyyy-MM-dd form, to that record. It is rebuilt by
     * setLearnRecordTables and read by the date-selection listener, so until records are supplied
     * it is empty and every click on a past day opens a new record.
     */
    private Map<String, LearnRecordTable> recordsByDate = new HashMap<>();


    public CustomCalendarView(Context context) {
        super(context);
        init(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout without a parent and looks up the child views. It then sets the labels
     * from the widget's current year and month and installs the button and date listeners. Last,
     * it adds the inflated tree to this view at full width and wrapped height.
     */
    private void init(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_custom_calendar, null);
        this.previousButton = (ImageView) this.rootView.findViewById(R.id.calendar_previous);
        this.nextButton = (ImageView) this.rootView.findViewById(R.id.calendar_next);
        this.yearMonthText = (TextView) this.rootView.findViewById(R.id.calendar_year_month);
        this.bigMonthText = (TextView) this.rootView.findViewById(R.id.calendar_year_month_big);
        this.calendarLayout = (CalendarLayout) this.rootView.findViewById(R.id.calendar_layout);
        this.calendarView = (CalendarView) this.rootView.findViewById(R.id.calendar_view);
        // For month 3 the header reads, for example, "2019 Mar."; the big label gets the month
        // number followed by the 月 suffix.
        this.yearMonthText.setText(calendarView.getCurYear() + " " + getMonthName(calendarView.getCurMonth()));
        setMouthData(calendarView.getCurMonth() + "月");

        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.calendarView.setOnDateSelectedListener(new CalendarView.b() {
            @Override
            public void a(Calendar calendar, boolean isClick) {
                // Every selection, clicked or not, updates both month labels; only a click with a
                // signed-in user goes on to open a record.
                yearMonthText.setText(calendar.getYear() + " " + getMonthName(calendar.getMonth()));
                setMouthData(calendar.getMonth() + "月");

                if (isClick) {
                    if (ForeignersApp.user == null) {
                        return;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    // The widget's months run 1 to 12 while java.util.Calendar months run 0 to 11,
                    // hence the minus one; the time of day that set keeps is dropped when the date
                    // is formatted.
                    cal.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                    String clickDate = sdf.format(cal.getTime());
                    LearnRecordTable table = recordsByDate.get(clickDate);
                    String todayDate = sdf.format(new Date());
                    boolean clickableDate = false;
                    try {
                        // Formatting and then parsing both dates strips the time of day, so
                        // before() compares whole days: today itself is not clickable, only days
                        // strictly earlier.
                        Date todayDateFormat = sdf.parse(todayDate);
                        Date clickDateFormat = sdf.parse(clickDate);

                        clickableDate = clickDateFormat.before(todayDateFormat);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A day with a record always opens it, even today or a later day; a day
                    // without one gets a fresh record holding only its date, and only when that
                    // day is in the past.
                    if (table == null) {
                        if (clickableDate) {
                            table = new LearnRecordTable();
                            table.test_date = clickDate;
                            LearnRecordSaver.openLearnRecord(context, table);
                        }
                    } else {
                        LearnRecordSaver.openLearnRecord(context, table);
                    }
                }
            }
        });
        // Passes 2018, month 1 and the widget's current year and month; refreshIfDateChanged
        // repeats this call after the date changes.
        this.calendarView.a(2018, 1, calendarView.getCurYear(), calendarView.getCurMonth());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.rootView, lp);
    }


    /**
     * Compares the device's year, month (shifted to 1 to 12) and day with the widget's current
     * day. Only when any of them differs does it call a() on the widget and then redo init's label
     * and a(...) steps, so an unchanged date costs only the comparison.
     */
    public void refreshIfDateChanged() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(cal.YEAR);
        int month = cal.get(cal.MONTH) + 1;
        int day = cal.get(cal.DAY_OF_MONTH);
        if (year != calendarView.getCurYear() ||
                month != calendarView.getCurMonth() ||
                day != calendarView.getCurDay()) {
            calendarView.a();
            yearMonthText.setText(calendarView.getCurYear() + " " + getMonthName(calendarView.getCurMonth()));
            setMouthData(calendarView.getCurMonth() + "月");
            calendarView.a(2018, 1, calendarView.getCurYear(), calendarView.getCurMonth());
        }
    }

    /**
     * Shows the big month label and posts a hide after 10000 ms, that is ten seconds; each call
     * posts its own delayed hide.
     */
    private void setMouthData(String monthString) {
        bigMonthText.setText(monthString);
        bigMonthText.setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bigMonthText.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Replaces the record lookup and the widget's scheme list. A null list only clears the lookup
     * and returns before setSchemeDate, so earlier marks stay on the widget; an empty list passes
     * an empty scheme list.
     */
    public void setLearnRecordTables(List<LearnRecordTable> tables) {
        this.learnRecordTables = tables;
        recordsByDate.clear();
        if (tables == null) {
            return;
        }

        // 从昨天开始，遇到已有记录的日期就再往前一天，作为补卡日期
        java.util.Calendar lastFreeQuestoinDay = java.util.Calendar.getInstance();
        // Starts at yesterday. The candidate moves back a day only when the record being looked at
        // has exactly that date, so the walk relies on tables arriving newest first: seen on the
        // 10th, records for the 9th and then the 8th leave the make-up day on the 7th.
        lastFreeQuestoinDay.add(lastFreeQuestoinDay.DAY_OF_MONTH, -1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<Calendar> list = new ArrayList<>();
        for (LearnRecordTable table : tables) {
            try {
                int year = 0;
                int month = 0;
                int day = 0;
                // A record whose test_date fails to parse is skipped by the catch below, with no
                // mark and no lookup entry, and the loop carries on.
                Date date = sdf.parse(table.test_date);
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(date);
                year = cal.get(cal.YEAR);
                month = cal.get(cal.MONTH) + 1;
                day = cal.get(cal.DAY_OF_MONTH);

                // Hint is the number of highlighted stars. A record with exercise_type true always
                // gets 3; otherwise the right-to-total ratio decides: 17/20 = 0.85 gives 3, 12/20
                // = 0.6 gives 2, 8/20 = 0.4 gives 1 and 7/20 = 0.35 gives 0.
                int hint = 0;
                if (table.exercise_type) {
                    hint = 3;
                } else {
                    double rate = (double) table.getTotalRightNum() / table.getTotalNum();
                    if (rate >= 0.85) {
                        hint = 3;
                    } else if (rate >= 0.6) {
                        hint = 2;
                    } else if (rate >= 0.4) {
                        hint = 1;
                    }
                }

                Calendar calen = createRatingCalendar(year, month, day, hint);
                list.add(calen);
                recordsByDate.put(table.test_date, table);

                // The candidate is formatted and parsed back so its time of day is cut off and
                // equals() can match the midnight Date parsed from test_date.
                String lastFreedomDayText = sdf.format(lastFreeQuestoinDay.getTime());
                Date lastFreeDay = sdf.parse(lastFreedomDayText);
                if (lastFreeDay.equals(date)) {
                    lastFreeQuestoinDay.add(lastFreeQuestoinDay.DAY_OF_MONTH, -1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The make-up entry is added only when the list has at least one record, after all the
        // rating entries.
        if (tables.size() > 0) {
            Calendar supplementHint = createSupplementCalendar(lastFreeQuestoinDay.get(lastFreeQuestoinDay.YEAR),
                    lastFreeQuestoinDay.get(lastFreeQuestoinDay.MONTH) + 1,
                    lastFreeQuestoinDay.get(lastFreeQuestoinDay.DAY_OF_MONTH),
                    "补卡");
            list.add(supplementHint);
        }

        calendarView.setSchemeDate(list);
    }

    /**
     * Builds a day entry with exactly three schemes tagged left, middle and right. The first hint
     * of them take the highlight colour and the rest the default, so hint 2 gives highlight,
     * highlight, default; any hint outside 1 to 3 gives all default.
     */
    private Calendar createRatingCalendar(int year, int month, int day, int hint) {
        Calendar calen = new Calendar();
        calen.setYear(year);
        calen.setMonth(month);
        calen.setDay(day);

        if (hint == 3) {
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "left");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "middle");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "right");
        } else if (hint == 2) {
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "left");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "middle");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "right");
        } else if (hint == 1) {
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_highlight_color), "left");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "middle");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "right");
        } else {
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "left");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "middle");
            calen.addScheme(getResources().getColor(R.color.calendar_star_scheme_default_color), "right");
        }

        return calen;
    }

    /**
     * Builds a day entry with a single scheme, passing 1, the scheme text colour and the given
     * label; a single scheme is the case StarMonthView draws as text instead of stars.
     */
    private Calendar createSupplementCalendar(int year, int month, int day, String hint) {
        Calendar calen = new Calendar();
        calen.setYear(year);
        calen.setMonth(month);
        calen.setDay(day);

        calen.addScheme(1, getResources().getColor(R.color.calendar_scheme_text_color), hint);
        return calen;
    }

    private static final String[] monthNames = new String[]{"Jan.", "Feb.", "Mar.", "Apr.", "May.", "June.",
            "July.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec."};

    /**
     * Maps 1 to 12 onto the array, for example 9 to "Sept."; values above 12 give an empty string.
     */
    private String getMonthName(int month) {
        if (month - 1 < monthNames.length) {
            return monthNames[month - 1];
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow buttons get this listener in init; any other id falls to the empty
        // default.
        switch (v.getId()) {
            case R.id.calendar_previous:
                calendarView.c(true);
                break;
            case R.id.calendar_next:
                calendarView.b(true);
                break;
            default:
                break;
        }
    }

    /**
     * Finds today's cell in a 7-by-7 grid whose column 1 is DAY_OF_WEEK value 1 (Sunday). It uses
     * the real month's first weekday and the widget's current day, and returns null when no cell
     * matches.
     */
    public DayCell getCurrentDayItem() {
        int currentDay = calendarView.getCurDay();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int firstDayInMonth = cal.get(cal.DAY_OF_WEEK);

        DayCell dayCell = null;
        for (int row = 0; row < 7; row++) {
            for (int col = 1; col < 8; col++) {
                // This is the day number shown in the cell. With the 1st on a Wednesday
                // (DAY_OF_WEEK 4) and today the 10th, row 1 and column 6 give 7 + 6 - 3 = 10,
                // reported as row 2, column 6.
                int cellDay = row * 7 + col - (firstDayInMonth - 1);
                if (cellDay == currentDay) {
                    dayCell = new DayCell();
                    dayCell.row = row + 1;
                    dayCell.column = col;
                    dayCell.cellHeight = DensityUtils.dp2px(context, 45);
                    // Width is the screen width less 30 dp, split over seven columns; height is a
                    // fixed 45 dp.
                    dayCell.cellWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30))/7;
                    // The break leaves only the inner loop, but each cellDay value occurs once in
                    // the grid, so no later cell can replace the match.
                    break;
                }
            }
        }

        return dayCell;
    }

    /**
     * Row and column are 1-based; width and height are in pixels.
     */
    public class DayCell {
        public int row;
        public int column;
        public int cellWidth;
        public int cellHeight;
    }
}
