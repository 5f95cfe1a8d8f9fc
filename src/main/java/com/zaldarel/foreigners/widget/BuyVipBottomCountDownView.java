/*
 * Bottom bar that shows either a static promotional image or a countdown to an end time.
 * setEndTime decides which one is visible and, for a future end time, starts a CountDownTimer that
 * ticks every 100 ms. Each tick splits the remaining milliseconds through CountDownUtil, and
 * updateDigits writes hours, minutes, seconds and tenths into separate digit views. The image
 * replaces the countdown when time runs out or when the split yields nothing. The timer is held by
 * this view and stops only on finish or through cancelTimer.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.CountDownUtil;

import java.util.ArrayList;

public class BuyVipBottomCountDownView extends RelativeLayout {
    private Context context;
    private View itemView;

    private ImageView contentImage;
    private RelativeLayout countDownLayout;
    private TextView hourHundreds;
    private TextView hourTens;
    private TextView hourOnes;
    private TextView minuteTens;
    private TextView minuteOnes;
    private TextView secondTens;
    private TextView secondOnes;
    /**
     * Shows tenths of a second.
     */
    private TextView millisecondHundreds;

    private CountDownTimer timer;

    private String endTime;

    public BuyVipBottomCountDownView(Context context) {
        super(context);
        initViews(context);
    }

    public BuyVipBottomCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BuyVipBottomCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.view_buy_vip_bottom_count_down, null);

        contentImage = (ImageView) itemView.findViewById(R.id.bottom_promote_content);
        countDownLayout = (RelativeLayout) itemView.findViewById(R.id.bottom_promote_count_down_layout);
        hourHundreds = (TextView) itemView.findViewById(R.id.hour_1);
        hourTens = (TextView) itemView.findViewById(R.id.hour_2);
        hourOnes = (TextView) itemView.findViewById(R.id.hour_3);
        minuteTens = (TextView) itemView.findViewById(R.id.minute_1);
        minuteOnes = (TextView) itemView.findViewById(R.id.minute_2);
        secondTens = (TextView) itemView.findViewById(R.id.second_1);
        secondOnes = (TextView) itemView.findViewById(R.id.second_2);
        millisecondHundreds = (TextView) itemView.findViewById(R.id.millisecond_1);

        LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, viewParams);
    }

    public void setEndTime(String endTime) {
        // Passing the same end time again returns early, so a running countdown is not restarted.
        // endTime must not be null, because equals is called on it.
        if (endTime.equals(this.endTime)) {
            return;
        }
        this.endTime = endTime;

        // An empty end time means there is no countdown, so only the image is shown.
        if (TextUtils.isEmpty(endTime)) {
            contentImage.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
            return;
        }

        contentImage.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);

        // Any timer from an earlier end time is cancelled before the new one is built, so the old
        // countdown stops writing digits.
        cancelTimer();
        long countDownLeftTime = CountDownUtil.getRemainingMillis(this.endTime);
        // An end time already reached (0 ms or less remaining) goes straight to the image.
        if (countDownLeftTime > 0) {
            timer = new CountDownTimer(countDownLeftTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // update ui
                    ArrayList<Long> timeArray = CountDownUtil.splitTime(millisUntilFinished);
                    updateDigits(timeArray);
                }

                @Override
                public void onFinish() {
                    // update ui
                    contentImage.setVisibility(View.VISIBLE);
                    countDownLayout.setVisibility(View.GONE);

                }
            }.start();
        } else {
            contentImage.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
        }
    }

    private void updateDigits(ArrayList<Long> timeArray) {
        if (null != timeArray && timeArray.size() > 0) {

            // A non-empty list must hold at least four entries, in the order hours, minutes,
            // seconds, milliseconds.
            long hours = timeArray.get(0);
            long minutes = timeArray.get(1);
            long seconds = timeArray.get(2);
            long millisecond = timeArray.get(3);

            // Three-digit hours reveal the hundreds digit: 125 hours shows 1, 2, 5, while 42 hours
            // hides it and shows 4, 2.
            if (hours > 99) {
                hourHundreds.setVisibility(View.VISIBLE);
                hourHundreds.setText("" + (hours / 100));
            } else {
                hourHundreds.setVisibility(View.GONE);
            }
            hourTens.setText("" + (hours / 10) % 10);
            hourOnes.setText("" + (hours % 10));

            // Each unit is padded to two digits, so 7 minutes shows 0 and 7.
            minuteTens.setText("" + (minutes / 10) % 10);
            minuteOnes.setText("" + (minutes % 10));

            secondTens.setText("" + (seconds / 10) % 10);
            secondOnes.setText("" + (seconds % 10));

            // Only tenths are shown, so 950 ms displays 9.
            millisecondHundreds.setText("" + (millisecond / 100));
        } else {
            contentImage.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the countdown without changing which layout is visible; the timer field keeps the
     * stopped timer.
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

}
