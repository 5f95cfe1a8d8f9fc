/*
 * Shows a promotion banner: an optional image sized to the screen and a day, hour, minute and
 * second countdown to the promotion's end time. setPromote parses that end time, hides the view
 * for a null, unparseable or past promotion, and otherwise loads the image and starts a Timer. The
 * Timer fires once a second and only posts to a Handler, which recomputes the remaining time, and
 * once the end has passed hides the view and stops the Timer.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Promote;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.DensityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PromoteView extends RelativeLayout {

    private Context context;
    private View rootView;
    private ImageView imageView;
    private LinearLayout timeLayout;
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private Promote promote;
    /**
     * Set as a side effect of isNotExpired and read by every countdown tick.
     */
    private Date endDate;
    private Timer countdownTimer;
    // 4:3
    private float imageRatio = 4f / 3f;
    /**
     * Built with the default constructor, so countdown updates run on the thread that created this
     * view rather than on the Timer thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCountdown();
        }
    };

    public PromoteView(Context context) {
        super(context);
        initViews(context);
    }

    public PromoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PromoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context c) {
        context = c;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_promote, null);
        imageView = (ImageView) rootView.findViewById(R.id.promote_image);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.promote_time_layout);
        dayView = (TextView) rootView.findViewById(R.id.promote_day);
        hourView = (TextView) rootView.findViewById(R.id.promote_hour);
        minuteView = (TextView) rootView.findViewById(R.id.promote_minute);
        secondView = (TextView) rootView.findViewById(R.id.promote_second);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);
    }

    public void setPromote(Promote promote) {
        this.promote = promote;
        // isNotExpired must run before startCountdown because it stores endDate, which the ticks
        // read.
        if (this.promote != null && isNotExpired(this.promote.end_datetime)) {
            setVisibility(View.VISIBLE);
            updateImage();
            startCountdown();
        } else {
            setVisibility(View.GONE);
            stopCountdown();
        }
    }

    private void updateImage() {
        if (!TextUtils.isEmpty(promote.imageurl)) {
            imageView.setVisibility(View.VISIBLE);
            // Width is screen width minus 100 dp and height follows the ratio, e.g. 900 px at 4:3
            // gives 675 px; the cast requires the image's parent in the layout to be a
            // RelativeLayout.
            imageRatio = promote.width / promote.height;
            int screenWidth = ScreenUtils.getScreenWidth(context);
            screenWidth = screenWidth - DensityUtils.dp2px(context, 100f);
            int scaleHeight = (int) (screenWidth / imageRatio);
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.height = scaleHeight;
            lp.width = screenWidth;
            imageView.setLayoutParams(lp);
            ImageLoader.load(context, promote.imageurl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private boolean isNotExpired(String endDateStr) {
        try {
            // Parsed in the device's default time zone; a null or malformed string lands in the
            // catch and counts as expired.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endDate = format.parse(endDateStr);
            long diff = System.currentTimeMillis() - endDate.getTime();
            return diff < 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void updateCountdown() {
        try {
            long now = System.currentTimeMillis();
            long diff = endDate.getTime() - now;
            if (diff < 0) {
                stopCountdown();
                setVisibility(View.GONE);
            } else {
                // Splits the remaining milliseconds into whole units, e.g. 90,061,000 ms gives 1
                // day, 1 hour, 1 minute and 1 second; numbers are shown without leading zeros.
                long day = diff / (24 * 60 * 60 * 1000);
                long hour = (diff - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((diff - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));
                long second = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                dayView.setText("" + day);
                hourView.setText("" + hour);
                minuteView.setText("" + min);
                secondView.setText("" + second);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopCountdown();
        }
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void startCountdown() {
        // Does nothing while a timer runs, so repeated setPromote calls do not stack timers; the
        // first tick fires at once, so numbers appear without a one-second wait.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    // The buy screen starts and stops the countdown under these names.

    public void startPromote() {
        startCountdown();
    }

    public void stopPromote() {
        stopCountdown();
    }
}
