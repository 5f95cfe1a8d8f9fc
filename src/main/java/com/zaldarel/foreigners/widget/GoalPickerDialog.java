/*
 * Bottom sheet dialog where the user picks a goal amount and sees how many days it takes to cover
 * totalAmount at that rate, plus the projected finish date. The constructor parses the min and max
 * bounds. Only when both are integers with min <= max does it build the dialog and wire its cancel
 * and confirm buttons; otherwise valid stays false and showWithValue does nothing. showWithValue
 * rebuilds both pickers' option lists, links them so that moving one recomputes the other by
 * ceiling division, and preselects the given value. Confirming passes the chosen amount, as a
 * string, to OnGoalSelectListener.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class GoalPickerDialog {

    private Context context;
    private OnGoalSelectListener listener;
    private Dialog dialog;

    private TextView cancelText;
    private TextView selectText;
    private PickerView numberPicker;
    private PickerView daysPicker;
    private TextView completeDateText;

    private ArrayList<String> numberOptions;
    private ArrayList<String> dayOptions;

    private String selectedNumber;
    private String selectedDays;

    private int minNumber;
    private int maxNumber;
    private int totalAmount;
    private int minDays;
    private int maxDays;

    private boolean hasNumberOptions;
    private boolean hasDayOptions;

    /**
     * Set by the constructor and overwritten by each showWithValue call; setLoop acts only while
     * it is true.
     */
    private boolean valid = false;

    public GoalPickerDialog(Context context, String min, String max, int totalAmount, OnGoalSelectListener listener) {
        this.context = context;
        this.listener = listener;
        if (isNumeric(min) && isNumeric(max)) {
            minNumber = Integer.parseInt(min);
            maxNumber = Integer.parseInt(max);
            this.totalAmount = totalAmount;
            // totalAmount is assigned first because calcDays reads it. Days fall as the amount
            // rises, so the largest amount gives the fewest days: with totalAmount 100, min 10 and
            // max 50, minDays is calcDays(50) = 2 and maxDays is calcDays(10) = 10.
            minDays = calcDays(maxNumber);
            maxDays = calcDays(minNumber);
            valid = minNumber <= maxNumber;
        }
        if (valid) {
            createDialog();
            bindViews();
        }
    }

    private boolean isNumeric(String str) {
        // Accepts 0, a positive integer without leading zeros, or a negative one; "007", "+5",
        // "1.5" and "" all fail.
        Pattern pattern = Pattern.compile("^(0|[1-9][0-9]*|-[1-9][0-9]*)$");
        return pattern.matcher(str).matches();
    }

    private int calcDays(int number) {
        if (number == 0) {
            return 0;
        }

        // Ceiling division of totalAmount by number: 100 / 30 gives 3 with remainder 10, so 4
        // days. A zero divisor returns 0 instead of dividing by zero.
        return (totalAmount / number + ((totalAmount % number) == 0 ? 0 : 1));
    }

    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.date_picker_dialog);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_goal_picker);

            Window window = dialog.getWindow();
            // Anchored to the bottom and stretched below to the full display width, with the
            // pop-up animation style set on the window.
            window.setGravity(Gravity.BOTTOM);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = metrics.widthPixels;
            attributes.windowAnimations = R.style.PopUpBottomAnimation;
            window.setAttributes(attributes);
        }
    }

    private void bindViews() {
        cancelText = dialog.findViewById(R.id.tv_cancel);
        selectText = dialog.findViewById(R.id.tv_select);
        completeDateText = dialog.findViewById(R.id.tv_complete_date);
        numberPicker = dialog.findViewById(R.id.number_pv);
        daysPicker = dialog.findViewById(R.id.days_pv);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the amount, not the days; selectedNumber is kept current by the picker
                // listeners and by selectInitial.
                listener.onSelected(selectedNumber);
                dialog.dismiss();
            }
        });
    }

    public void setLoop(boolean isLoop) {
        if (valid) {
            numberPicker.setIsLoop(isLoop);
            daysPicker.setIsLoop(isLoop);
        }
    }

    public void showWithValue(String value) {
        // Showing requires that the dialog exists and that value is an integer within
        // minNumber..maxNumber; otherwise the dialog stays hidden and valid becomes false.
        valid = dialog != null && isNumeric(value) &&
                Integer.parseInt(value) >= minNumber && Integer.parseInt(value) <= maxNumber;
        if (valid) {
            // Order matters: defaults first, then the option lists (which select index 0), then
            // the listeners, and selectInitial last so that its selection replaces the index-0
            // default.
            refreshState();

            fillOptions();
            bindPickerListeners();
            selectInitial(value);

            dialog.show();
        }
    }

    private void refreshState() {
        // A single fixed amount gets no amount options; the days range is filled whenever minDays
        // <= maxDays.
        hasNumberOptions = minNumber != maxNumber;
        selectedNumber = minNumber + "";

        hasDayOptions = minDays <= maxDays;
        selectedDays = minDays + "";
    }

    private void fillOptions() {
        clearOptions();
        if (hasNumberOptions) {
            //数量选项
            for (int i = minNumber; i <= maxNumber; i += 5) {
                numberOptions.add(String.valueOf(i));
            }
        }
        if (hasDayOptions) {
            //时间选项
            for (int j = minDays; j <= maxDays; j++) {
                dayOptions.add(String.valueOf(j));
            }
        }
        applyOptions();
    }

    private void bindPickerListeners() {
        // Each picker drives the other: a new amount recomputes days with calcDays, and a new day
        // count recomputes the amount with calcNumber, the same ceiling division. The other picker
        // and the finish date change only when the derived value differs from the current one.
        numberPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedNumber = text;
                String days = calcDays(Integer.parseInt(selectedNumber)) + "";
                if (!days.equals(selectedDays)) {
                    selectedDays = days;
                    daysPicker.setSelected(selectedDays);
                    updateFinishDate();
                }
            }
        });
        daysPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedDays = text;
                String number = calcNumber(Integer.parseInt(selectedDays)) + "";
                if (!number.equals(selectedNumber)) {
                    selectedNumber = number;
                    numberPicker.setSelected(selectedNumber);
                    updateFinishDate();
                }
            }
        });
    }

    private void selectInitial(String value) {
        int num = Integer.parseInt(value);
        // An in-range value that is not a multiple of 5 is rounded up to the next multiple: for 12
        // the loop checks 13 to 16 and keeps 15.
        if (num >= minNumber && num <= maxNumber && num % 5 != 0) {
            //非5的倍数
            int start = num;
            int end = num + 1;
            while (end < start + 5) {
                if (end % 5 == 0) {
                    num = end;
                }
                end++;
            }
        }

        selectedNumber = num + "";
        // Days are derived from the rounded amount, and then both pickers and the finish date are
        // set to match.
        selectedDays = calcDays(Integer.parseInt(selectedNumber)) + "";
        numberPicker.setSelected(selectedNumber);
        daysPicker.setSelected(selectedDays);
        updateFinishDate();
    }

    private void clearOptions() {
        if (numberOptions == null) {
            numberOptions = new ArrayList<>();
        }
        // The lists are created once and reused; clearing them drops the options from an earlier
        // showWithValue.
        numberOptions.clear();

        if (dayOptions == null) {
            dayOptions = new ArrayList<>();
        }
        dayOptions.clear();
    }

    private void applyOptions() {
        numberPicker.setData(numberOptions);
        numberPicker.setSelected(0);

        daysPicker.setData(dayOptions);
        daysPicker.setSelected(0);

        updateScrollable();
    }

    private void updateFinishDate() {
        // The finish date is today plus the selected number of days, formatted with a Chinese
        // year-month-day pattern after a fixed label.
        Date completeDate = addDays(new Date(), Integer.parseInt(selectedDays));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = simpleDateFormat.format(completeDate);
        completeDateText.setText("预计完成时间：" + dateString);
    }

    private int calcNumber(int days) {
        if (days == 0) {
            return 0;
        }
        return (totalAmount / days + ((totalAmount % days) == 0 ? 0 : 1));
    }

    private void updateScrollable() {
        numberPicker.setCanScroll(numberOptions.size() > 1);
        daysPicker.setCanScroll(numberOptions.size() > 1);
    }

    private Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient by default, so a day of month past the month's end carries into the
        // next month: in a 30-day month, day 30 plus 5 becomes day 5 of the following month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + days);
        return calendar.getTime();
    }

    public interface OnGoalSelectListener {
        void onSelected(String selectedText);
    }

}
