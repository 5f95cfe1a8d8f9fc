/*
 * Shows a bottom dialog with scrollable columns for picking a date-time, date, time or integer
 * inside a range fixed at construction, and returns the choice as a string through PickerCallback.
 * The constructor checks and parses the range, then builds the dialog and shows only the columns
 * the type needs. Each show call checks the initial value, copies the bound fields, works out the
 * first unit in which start and end differ, fills the lists, rebinds the listeners and selects the
 * value. Choosing a year, month, day or hour rebuilds every lower column from current, which holds
 * the selection, clipped to the bounds. Confirming formats current, or returns the chosen number.
 */
package com.zaldarel.foreigners.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用日期选择器
 */
public class CustomPicker {

    /**
     * DATE and TIME still keep a full Calendar in current; they differ from DATE_TIME only in
     * which columns are visible and which pattern formats the result on confirm.
     */
    public enum PICKER_TYPE {
        DATE_TIME, DATE, TIME, NUM
    }

    /**
     * Stays DATE_TIME when the constructor receives null.
     */
    private PICKER_TYPE pickerType = PICKER_TYPE.DATE_TIME;

    private Context context;
    private Dialog dialog;

    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private PickerView numberPicker;
    private View placeholderLeft;
    private View placeholderRight;

    private TextView cancelText;
    private TextView titleText;
    private TextView confirmText;

    private PickerCallback callback;

    /**
     * current is the selection being edited, and startCalendar and endCalendar are the bounds; all
     * three are created only for non-NUM types.
     */
    private Calendar current;
    private Calendar startCalendar;
    private Calendar endCalendar;

    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    private ArrayList<String> numbers;

    /**
     * Calendar fields of the bounds, copied by computeChanges; months here are 1-based, unlike
     * Calendar.MONTH.
     */
    private int startYear, startMonth, startDay, startHour, startMinute;
    private int endYear, endMonth, endDay, endHour, endMinute;

    /**
     * Set by computeChanges: monthChanged requires !yearChanged, dayChanged requires
     * !monthChanged, and so on, so only neighbouring flags exclude each other and yearChanged can
     * be true together with dayChanged; fillLists tests them from year down to minute, so the
     * coarsest true flag decides.
     */
    private boolean dayChanged;
    private boolean yearChanged;
    private boolean monthChanged;
    private boolean hourChanged;
    private boolean minuteChanged;
    /**
     * False when numMin equals numMax; fillLists then leaves the number list empty.
     */
    private boolean numHasRange;
    private int numMin;
    private int numMax;

    /**
     * Result returned on confirm for NUM, updated by the number column's listener.
     */
    private String selectedValue;

    /**
     * Set by the constructor from the range check, then reset by show from the initial value's
     * check; setNumValue and setDateValue act only while it is true.
     */
    private boolean valid = false;

    /**
     * NUM needs integer strings with start <= end, so equal bounds pass; the other types need both
     * strings in yyyy-MM-dd HH:mm with start strictly before end, so "2020-01-01 00:00" to
     * "2020-01-01 00:00" fails. The dialog is built and the views bound only when the check
     * passes.
     */
    public CustomPicker(Context context, PICKER_TYPE pickerType, String start, String end
            , PickerCallback callback) {
        this.context = context;

        this.pickerType = pickerType == null ? PICKER_TYPE.DATE_TIME : pickerType;
        this.callback = callback;

        // Tests the parameter, so a null type falls to the date branch, matching the DATE_TIME
        // default set above.
        if (PICKER_TYPE.NUM == pickerType) {
            if (isInteger(start) && isInteger(end)) {
                numMin = Integer.parseInt(start);
                numMax = Integer.parseInt(end);
                if (numMin <= numMax) {
                    valid = true;
                }
            }
        } else {
            // The strict, non-lenient check runs before parsing, so a field such as month 13 is
            // rejected instead of rolled over.
            if (isValidDate(start, "yyyy-MM-dd HH:mm")) {
                if (isValidDate(end, "yyyy-MM-dd HH:mm")) {
                    current = Calendar.getInstance();
                    startCalendar = Calendar.getInstance();
                    endCalendar = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    try {
                        startCalendar.setTime(df.parse(start));
                        endCalendar.setTime(df.parse(end));
                        if (startCalendar.getTime().getTime()
                                < endCalendar.getTime().getTime()) {
                            valid = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (valid) {
            createDialog();
            bindViews();
        }
    }

    /**
     * The initial value must be an integer within numMin..numMax for NUM, or match yyyy-MM-dd
     * HH:mm for every other type, DATE and TIME included; otherwise nothing is shown. The order
     * matters: computeChanges sets the bounds and resets current, fillLists uses them, and
     * setNumValue or setDateValue then move the columns from index 0 to the value.
     */
    public void show(String value) {
        valid = false;
        if (PICKER_TYPE.NUM == pickerType) {
            if (isInteger(value) && Integer.parseInt(value) >= numMin && Integer.parseInt(value) <= numMax) {
                valid = true;
            }
        } else {
            if (isValidDate(value, "yyyy-MM-dd HH:mm")) {
                valid = true;
            }
        }

        if (valid) {
            computeChanges();
            fillLists();
            bindListeners();
            if (PICKER_TYPE.NUM == pickerType) {
                // Stored before selecting, so confirming without scrolling returns the initial
                // value instead of the numMin that computeChanges set.
                selectedValue = value;
                setNumValue(value);
            } else {
                setDateValue(value);
            }
            dialog.show();
        }
    }

    /**
     * Built once per instance; later calls keep the existing dialog.
     */
    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.date_picker_dialog);
            // The back key and outside touches don't close the dialog; only cancel and confirm do.
            dialog.setCancelable(false);
            // Must come before setContentView, because Android rejects window features requested
            // after content has been added.
            dialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_date_picker);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window spans the full screen width and sits at the bottom.
            lp.width = dm.widthPixels;
            lp.windowAnimations = R.style.PopUpBottomAnimation;
            window.setAttributes(lp);
        }
    }

    /**
     * Needs the content view set by createDialog. Cancel closes without calling back, while
     * confirm calls back and then closes.
     */
    private void bindViews() {
        yearPicker = (PickerView) dialog.findViewById(R.id.year_pv);
        monthPicker = (PickerView) dialog.findViewById(R.id.month_pv);
        dayPicker = (PickerView) dialog.findViewById(R.id.day_pv);
        hourPicker = (PickerView) dialog.findViewById(R.id.hour_pv);
        minutePicker = (PickerView) dialog.findViewById(R.id.minute_pv);
        numberPicker = (PickerView) dialog.findViewById(R.id.number_pv);
        placeholderLeft = dialog.findViewById(R.id.placeholder_left);
        placeholderRight = dialog.findViewById(R.id.placeholder_right);
        cancelText = (TextView) dialog.findViewById(R.id.tv_cancle);
        titleText = (TextView) dialog.findViewById(R.id.tv_title);
        confirmText = (TextView) dialog.findViewById(R.id.tv_select);

        if (PICKER_TYPE.NUM == pickerType) {
            yearPicker.setVisibility(View.GONE);
            monthPicker.setVisibility(View.GONE);
            dayPicker.setVisibility(View.GONE);
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            numberPicker.setVisibility(View.VISIBLE);
        } else if (PICKER_TYPE.TIME == pickerType) {
            yearPicker.setVisibility(View.GONE);
            monthPicker.setVisibility(View.GONE);
            dayPicker.setVisibility(View.GONE);
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            numberPicker.setVisibility(View.GONE);
            // The spacer views are made visible only for TIME; the other types leave them as the
            // layout defines.
            placeholderLeft.setVisibility(View.VISIBLE);
            placeholderRight.setVisibility(View.VISIBLE);
        } else if (PICKER_TYPE.DATE == pickerType) {
            yearPicker.setVisibility(View.VISIBLE);
            monthPicker.setVisibility(View.VISIBLE);
            dayPicker.setVisibility(View.VISIBLE);
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            numberPicker.setVisibility(View.GONE);
        } else {
            yearPicker.setVisibility(View.VISIBLE);
            monthPicker.setVisibility(View.VISIBLE);
            dayPicker.setVisibility(View.VISIBLE);
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            numberPicker.setVisibility(View.GONE);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DATE and TIME format the same current Calendar with shorter patterns, so
                // 2021-06-09 14:05 confirms as "2021-06-09" or "14:05".
                if (PICKER_TYPE.NUM == pickerType) {
                    callback.onSelected(selectedValue);
                } else {
                    if (PICKER_TYPE.DATE_TIME == pickerType) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        callback.onSelected(df.format(current.getTime()));
                    } else if (PICKER_TYPE.DATE == pickerType) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        callback.onSelected(df.format(current.getTime()));
                    } else if (PICKER_TYPE.TIME == pickerType) {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        callback.onSelected(df.format(current.getTime()));
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Example: start 2020-03-05 08:00 and end 2020-03-07 10:30 give yearChanged and monthChanged
     * false, dayChanged true, hourChanged false and minuteChanged true, since minuteChanged checks
     * only hourChanged; fillLists takes the dayChanged branch first.
     */
    private void computeChanges() {
        if (PICKER_TYPE.NUM == pickerType) {
            numHasRange = numMin != numMax;
            // Default result, which show then overrides with the initial value.
            selectedValue = numMin + "";
        } else {
            startYear = startCalendar.get(Calendar.YEAR);
            startMonth = startCalendar.get(Calendar.MONTH) + 1;
            startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            startMinute = startCalendar.get(Calendar.MINUTE);

            endYear = endCalendar.get(Calendar.YEAR);
            endMonth = endCalendar.get(Calendar.MONTH) + 1;
            endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
            endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
            endMinute = endCalendar.get(Calendar.MINUTE);

            yearChanged = startYear != endYear;
            monthChanged = !yearChanged && startMonth != endMonth;
            dayChanged = !monthChanged && startDay != endDay;
            hourChanged = !dayChanged && startHour != endHour;
            minuteChanged = !hourChanged
                    && startMinute != endMinute;

            // Each show restarts current at the range start.
            current.setTime(startCalendar.getTime());
        }
    }

    /**
     * Columns above the first differing unit hold the single start value, that unit spans start to
     * end, and lower columns begin at the start value. Example for DATE_TIME from 2020-11-28 09:15
     * to 2022-02-01 10:00: years 2020-2022, months 11-12, days 28-30 (the length of November),
     * hours 09-10, minutes 15-59.
     */
    private void fillLists() {
        initLists();

        if (PICKER_TYPE.DATE_TIME == pickerType) {
            if (yearChanged) {
                for (int i = startYear; i <= endYear; i++) {
                    years.add(String.valueOf(i));
                }
                for (int i = startMonth; i <= 12; i++) {
                    months.add(twoDigit(i));
                }
                for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
                for (int i = startHour; i <= endHour; i++) {
                    hours.add(twoDigit(i));
                }
                for (int i = startMinute; i <= 59; i++) {
                    minutes.add(twoDigit(i));
                }
            } else if (monthChanged) {
                years.add(String.valueOf(startYear));
                for (int i = startMonth; i <= 12; i++) {
                    months.add(twoDigit(i));
                }
                for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
                for (int i = startHour; i <= endHour; i++) {
                    hours.add(twoDigit(i));
                }
                for (int i = startMinute; i <= 59; i++) {
                    minutes.add(twoDigit(i));
                }
            } else if (dayChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
                for (int i = startHour; i <= endHour; i++) {
                    hours.add(twoDigit(i));
                }
                for (int i = startMinute; i <= 59; i++) {
                    minutes.add(twoDigit(i));
                }
            } else if (hourChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                days.add(twoDigit(startDay));
                for (int i = startHour; i <= endHour; i++) {
                    hours.add(twoDigit(i));
                }
                for (int i = startMinute; i <= 59; i++) {
                    minutes.add(twoDigit(i));
                }
            } else if (minuteChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                days.add(twoDigit(startDay));
                hours.add(twoDigit(startHour));
                for (int i = startMinute; i <= endMinute; i++) {
                    minutes.add(twoDigit(i));
                }
            }
        } else if (PICKER_TYPE.DATE == pickerType) {
            if (yearChanged) {
                for (int i = startYear; i <= endYear; i++) {
                    years.add(String.valueOf(i));
                }
                for (int i = startMonth; i <= 12; i++) {
                    months.add(twoDigit(i));
                }
                for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
                hours.add(twoDigit(startHour));
                minutes.add(twoDigit(startMinute));
            } else if (monthChanged) {
                years.add(String.valueOf(startYear));
                for (int i = startMonth; i <= endMonth; i++) {
                    months.add(twoDigit(i));
                }
                for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
                hours.add(twoDigit(startHour));
                minutes.add(twoDigit(startMinute));
            } else if (dayChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                for (int i = startDay; i <= endDay; i++) {
                    days.add(twoDigit(i));
                }
                hours.add(twoDigit(startHour));
                minutes.add(twoDigit(startMinute));
            }
        } else if (PICKER_TYPE.TIME == pickerType) {
            if (hourChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                days.add(twoDigit(startDay));
                for (int i = startHour; i <= endHour; i++) {
                    hours.add(twoDigit(i));
                }
                for (int i = startMinute; i <= 59; i++) {
                    minutes.add(twoDigit(i));
                }
            } else if (minuteChanged) {
                years.add(String.valueOf(startYear));
                months.add(twoDigit(startMonth));
                days.add(twoDigit(startDay));
                hours.add(twoDigit(startHour));
                for (int i = startMinute; i <= endMinute; i++) {
                    minutes.add(twoDigit(i));
                }
            }
        } else if (PICKER_TYPE.NUM == pickerType) {
            // Inclusive on both ends: a range of 1 to 5 gives five entries.
            if (numHasRange) {
                for (int i = numMin; i <= numMax; i++) {
                    numbers.add(String.valueOf(i));
                }
            }
        }

        refreshPickers();
    }

    /**
     * The lists are allocated once and cleared on every fill, so each show starts from empty
     * lists.
     */
    private void initLists() {
        if (years == null) {
            years = new ArrayList<>();
        }
        if (months == null) {
            months = new ArrayList<>();
        }
        if (days == null) {
            days = new ArrayList<>();
        }
        if (hours == null) {
            hours = new ArrayList<>();
        }
        if (minutes == null) {
            minutes = new ArrayList<>();
        }
        if (numbers == null) {
            numbers = new ArrayList<>();
        }

        years.clear();
        months.clear();
        days.clear();
        hours.clear();
        minutes.clear();
        numbers.clear();
    }

    /**
     * Every column is reset to its first entry, which matches current as computeChanges reset it
     * to the range start.
     */
    private void refreshPickers() {
        if (PICKER_TYPE.NUM == pickerType) {
            numberPicker.setData(numbers);
            numberPicker.setSelected(0);
        } else {
            yearPicker.setData(years);
            monthPicker.setData(months);
            dayPicker.setData(days);
            hourPicker.setData(hours);
            minutePicker.setData(minutes);
            minutePicker.setData(minutes);

            yearPicker.setSelected(0);
            monthPicker.setSelected(0);
            dayPicker.setSelected(0);
            hourPicker.setSelected(0);
            minutePicker.setSelected(0);
        }

        updateScrollState();
    }

    /**
     * The listeners form a cascade, year to updateMonths to updateDays to updateHours to
     * updateMinutes, and each step rebuilds the lower columns and moves current's lower fields to
     * the first allowed value.
     */
    private void bindListeners() {
        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                current.set(Calendar.YEAR, Integer.parseInt(text));
                updateMonths();
            }
        });

        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day is set to 1 before the month so that a day such as 31 cannot roll
                // current over: January 31 with MONTH set to February would become early March.
                current.set(Calendar.DATE, 1);
                current.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                updateDays();
            }
        });

        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                current.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
                updateHours();
            }
        });

        hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                current.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                updateMinutes();
            }
        });

        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                current.set(Calendar.MINUTE, Integer.parseInt(text));
            }
        });

        numberPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });
    }

    /**
     * Only the chosen year's own bound clips the list. Example for 2020-11 to 2022-02: 2020 gives
     * 11-12, 2021 gives 01-12 and 2022 gives 01-02.
     */
    private void updateMonths() {
        months.clear();
        int year = current.get(Calendar.YEAR);
        if (year == startYear) {
            for (int i = startMonth; i <= 12; i++) {
                months.add(twoDigit(i));
            }
        } else if (year == endYear) {
            for (int i = 1; i <= endMonth; i++) {
                months.add(twoDigit(i));
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                months.add(twoDigit(i));
            }
        }

        // current moves to day 1 of the first listed month before updateDays reads that month's
        // length.
        current.set(Calendar.DATE, 1);
        current.set(Calendar.MONTH, Integer.parseInt(months.get(0)) - 1);

        monthPicker.setData(months);
        monthPicker.setSelected(0);
        animateView(monthPicker);
        // The next column is rebuilt 100 ms later, so the columns refresh one after another.
        monthPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDays();
            }
        }, 100);
    }

    /**
     * The month length comes from current, so February 2024 lists 29 days and February 2023 lists
     * 28.
     */
    private void updateDays() {
        days.clear();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        if (year == startYear && month == startMonth) {
            for (int i = startDay; i <= current.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i));
            }
        } else if (year == endYear && month == endMonth) {
            for (int i = 1; i <= endDay; i++) {
                days.add(twoDigit(i));
            }
        } else {
            for (int i = 1; i <= current.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i));
            }
        }

        current.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days.get(0)));

        dayPicker.setData(days);
        dayPicker.setSelected(0);
        animateView(dayPicker);
        dayPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHours();
            }
        }, 100);
    }

    /**
     * On the start day hours run from startHour to 23, on the end day from 00 to endHour, and on
     * any other day from 00 to 23.
     */
    private void updateHours() {
        hours.clear();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);
        if (year == startYear && month == startMonth && day == startDay) {
            for (int i = startHour; i <= 23; i++) {
                hours.add(twoDigit(i));
            }
        } else if (year == endYear && month == endMonth && day == endDay) {
            for (int i = 0; i <= endHour; i++) {
                hours.add(twoDigit(i));
            }
        } else {
            for (int i = 0; i <= 23; i++) {
                hours.add(twoDigit(i));
            }
        }

        current.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours.get(0)));

        hourPicker.setData(hours);
        hourPicker.setSelected(0);
        animateView(hourPicker);
        hourPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMinutes();
            }
        }, 100);
    }

    /**
     * Last step of the cascade, so the scroll flags are refreshed here once every column has been
     * rebuilt.
     */
    private void updateMinutes() {
        minutes.clear();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);
        int hour = current.get(Calendar.HOUR_OF_DAY);
        if (year == startYear && month == startMonth && day == startDay && hour == startHour) {
            for (int i = startMinute; i <= 59; i++) {
                minutes.add(twoDigit(i));
            }
        } else if (year == endYear && month == endMonth && day == endDay && hour == endHour) {
            for (int i = 0; i <= endMinute; i++) {
                minutes.add(twoDigit(i));
            }
        } else {
            for (int i = 0; i <= 59; i++) {
                minutes.add(twoDigit(i));
            }
        }

        current.set(Calendar.MINUTE, Integer.parseInt(minutes.get(0)));

        minutePicker.setData(minutes);
        minutePicker.setSelected(0);
        animateView(minutePicker);

        updateScrollState();
    }

    /**
     * Fades out and back in while growing to 130% and shrinking back, over 200 ms.
     */
    private void animateView(View target) {
        ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f)
        ).setDuration(200).start();
    }

    /**
     * A column scrolls only when it has more than one entry, so a single fixed value such as the
     * start year cannot be moved.
     */
    private void updateScrollState() {
        yearPicker.setCanScroll(years.size() > 1);
        monthPicker.setCanScroll(months.size() > 1);
        dayPicker.setCanScroll(days.size() > 1);
        hourPicker.setCanScroll(hours.size() > 1);
        minutePicker.setCanScroll(minutes.size() > 1);
        numberPicker.setCanScroll(numbers.size() > 1);
    }

    /**
     * Selects the entry whose text equals the value; show has already checked that it lies in
     * range.
     */
    private void setNumValue(String value) {
        if (valid) {
            numberPicker.setSelected(value);
        }
    }

    /**
     * Unlike the listener cascade, each column is rebuilt around the value's own fields instead of
     * the first allowed entry, and a start and end in the same year or month cap the list at both
     * bounds. Example: range 2020-03-10 to 2020-05-20 with value 2020-03-15 10:00 gives months
     * 03-05 and days 10-31.
     */
    private void setDateValue(String value) {
        if (valid) {
            // Splits the date from the time on the space, and the date parts on "-".
            String[] datetime = value.split(" ");
            String[] dateSplit = datetime[0].split("-");
            yearPicker.setSelected(dateSplit[0]);
            current.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));

            months.clear();
            int year = current.get(Calendar.YEAR);
            if (year == startYear) {
                for (int i = startMonth; i <= (year == endYear ? endMonth : 12); i++) {
                    months.add(twoDigit(i));
                }
            } else if (year == endYear) {
                for (int i = 1; i <= endMonth; i++) {
                    months.add(twoDigit(i));
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    months.add(twoDigit(i));
                }
            }
            monthPicker.setData(months);
            monthPicker.setSelected(dateSplit[1]);
            // Day 1 first, as in the month listener, so changing the month cannot overflow into
            // the next one.
            current.set(Calendar.DATE, 1);
            current.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
            animateView(monthPicker);

            days.clear();
            int month = current.get(Calendar.MONTH) + 1;
            if (year == startYear && month == startMonth) {
                for (int i = startDay; i <= (year == endYear && month == endMonth ? endDay
                        : current.getActualMaximum(Calendar.DAY_OF_MONTH)); i++) {
                    days.add(twoDigit(i));
                }
            } else if (year == endYear && month == endMonth) {
                for (int i = 1; i <= endDay; i++) {
                    days.add(twoDigit(i));
                }
            } else {
                for (int i = 1; i <= current.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    days.add(twoDigit(i));
                }
            }
            dayPicker.setData(days);
            dayPicker.setSelected(dateSplit[2]);
            current.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateSplit[2]));
            animateView(dayPicker);

            // Hours and minutes are set only when the value has exactly one space-separated time
            // part.
            if (datetime.length == 2) {
                String[] timeSplit = datetime[1].split(":");

                hours.clear();
                int day = current.get(Calendar.DAY_OF_MONTH);
                if (year == startYear && month == startMonth && day == startDay) {
                    for (int i = startHour; i <= 23; i++) {
                        hours.add(twoDigit(i));
                    }
                } else if (year == endYear && month == endMonth && day == endDay) {
                    for (int i = 0; i <= endHour; i++) {
                        hours.add(twoDigit(i));
                    }
                } else {
                    for (int i = 0; i <= 23; i++) {
                        hours.add(twoDigit(i));
                    }
                }
                hourPicker.setData(hours);
                hourPicker.setSelected(timeSplit[0]);
                current.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeSplit[0]));
                animateView(hourPicker);

                minutes.clear();
                int hour = current.get(Calendar.HOUR_OF_DAY);
                if (year == startYear && month == startMonth && day == startDay && hour == startHour) {
                    for (int i = startMinute; i <= 59; i++) {
                        minutes.add(twoDigit(i));
                    }
                } else if (year == endYear && month == endMonth && day == endDay && hour == endHour) {
                    for (int i = 0; i <= endMinute; i++) {
                        minutes.add(twoDigit(i));
                    }
                } else {
                    for (int i = 0; i <= 59; i++) {
                        minutes.add(twoDigit(i));
                    }
                }
                minutePicker.setData(minutes);
                minutePicker.setSelected(timeSplit[1]);
                current.set(Calendar.MINUTE, Integer.parseInt(timeSplit[1]));
                animateView(minutePicker);
            }

            // The scroll flags follow the sizes of the rebuilt lists.
            updateScrollState();
        }
    }

    /**
     * Pads single digits with a zero, so 7 becomes "07"; 10 and above are returned as they are.
     */
    private String twoDigit(int num) {
        return num < 10 ? "0" + String.valueOf(num) : String.valueOf(num);
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as 2021-02-30, and any exception thrown
     * while parsing counts as invalid.
     */
    private boolean isValidDate(String date, String dateFormat) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        try {
            format.setLenient(false);
            format.parse(date);
        } catch (Exception e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Accepts 0 and integers without leading zeros or a plus sign: "12" and "-3" pass, while
     * "012", "+4" and "-0" fail.
     */
    private boolean isInteger(String num) {
        Pattern p = Pattern.compile("^(0|[1-9][0-9]*|-[1-9][0-9]*)$");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /**
     * Receives the formatted date or time, or the chosen number, when confirm is pressed.
     */
    public interface PickerCallback {
        void onSelected(String result);
    }
}
