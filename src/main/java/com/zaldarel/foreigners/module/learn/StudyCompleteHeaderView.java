package com.zaldarel.foreigners.module.learn;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.util.Toasts;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Header of the study-complete screen. It shows result stars, completion time, word count, study
 * days and duration for the current user.
 */
public class StudyCompleteHeaderView extends RelativeLayout {

    private View headerView;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private TextView completeTime;
    private TextView wordNumTitle;
    private TextView learnWordNum;
    private TextView learnDayNum;
    private TextView learnDuration;
    private Context context;
    private ImageView userAvatar;
    private TextView userName;
    private LearnRecordTable learnRecord;


    public StudyCompleteHeaderView(Context context) {
        super(context);
        init(context);
    }

    public StudyCompleteHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StudyCompleteHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a root, so the size declared on the layout's own root is dropped. The
        // match-parent params below make it fill this view instead.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.view_study_complete_header, null);
        star1 = headerView.findViewById(R.id.complete_star_1);
        star2 = headerView.findViewById(R.id.complete_star_2);
        star3 = headerView.findViewById(R.id.complete_star_3);
        userAvatar = headerView.findViewById(R.id.user_header);
        userName = headerView.findViewById(R.id.user_name);
        completeTime = headerView.findViewById(R.id.complete_time);
        wordNumTitle = headerView.findViewById(R.id.learn_word_num_title);
        learnWordNum = headerView.findViewById(R.id.learn_word_num);
        learnDuration = headerView.findViewById(R.id.learn_duration);
        learnDayNum = headerView.findViewById(R.id.learn_day_num);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(headerView, lp);
    }

    public void showStars(LearnRecordTable learnRecord) {
        if (learnRecord != null) {
            // Share of right answers. For example, 17 right and 3 wrong gives 0.85 and three
            // stars. With no answers at all this is 0/0, which is NaN, fails every check below and
            // hides all stars.
            showStars((double) learnRecord.right_num / (double) (learnRecord.right_num + learnRecord.error_num));
        }
    }

    private void showStars(double correctness) {
        if (correctness >= 0.85) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            // Shown stars start fully transparent so animateStar can fade them in. Without
            // this they would appear at once, before the reveal.
            star1.setAlpha(0f);
            star2.setAlpha(0f);
            star3.setAlpha(0f);
        } else if (correctness >= 0.6) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star1.setAlpha(0f);
            star2.setAlpha(0f);
            star3.setVisibility(View.INVISIBLE);
        } else if (correctness >= 0.4) {
            star1.setVisibility(View.VISIBLE);
            star1.setAlpha(0f);
            star2.setVisibility(View.INVISIBLE);
            star3.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the star slots in place. It also makes
            // isShown() false, so the reveal chain stops here.
            star1.setVisibility(View.INVISIBLE);
            star2.setVisibility(View.INVISIBLE);
            star3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the stars for an accuracy from 0 to 1 and the study minutes.
     */
    public void showResult(double accuracy, int studyMinutes) {
        showStars(accuracy);
        learnDuration.setText("" + studyMinutes);
    }

    /**
     * rankUp is the old rank minus the new one; only a move up is shown.
     */
    public void showRankUp(int rankUp) {
        if (rankUp > 0) {
            Toasts.show("排名上升" + rankUp + "名");
        }
    }

    /**
     * Call after showStars. Only the stars it left visible get animated.
     */
    public void startStarAnimation() {
        starHandler.sendEmptyMessage(0);
    }

    private void animateStar(View v) {
        // Each star shrinks from three times its size to normal while fading in. All three
        // animations run together for 400 ms.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", 3f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", 3f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 0, 1.0f);
        scaleXAnim.setDuration(400);
        scaleYAnim.setDuration(400);
        alphaAnim.setDuration(400);
        scaleXAnim.start();
        scaleYAnim.start();
        alphaAnim.start();
    }

    // Reveals the visible stars one after another, 500 ms apart
    @SuppressLint("HandlerLeak")
    private Handler starHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // isShown() also needs every parent visible and the view attached, so a header
                    // not yet on screen reveals nothing. Visible stars are always a prefix (1, 1-2
                    // or 1-3), so the chain ends at the first hidden one. Message 3 arrives only
                    // after all three are shown.
                    if (star1 != null && star1.isShown()) {
                        animateStar(star1);
                        EventLogger.getInstance().log(105);
                        starHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        EventLogger.getInstance().log(104);
                    }
                    break;
                case 1:
                    if (star2 != null && star2.isShown()) {
                        animateStar(star2);
                        EventLogger.getInstance().log(105);
                        starHandler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                case 2:
                    if (star3 != null && star3.isShown()) {
                        animateStar(star3);
                        EventLogger.getInstance().log(105);
                        starHandler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
                case 3:
                    EventLogger.getInstance().log(107);
                    break;
                default:
                    break;
            }
        }
    };

    public void bindResult(int learnDuration, LearnRecordTable todayRecord, LearnRecordTable wholeRecord, boolean isTestMode) {
        //完成学习时间
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = myFmt2.format(new Date());
        completeTime.setText(time + " 完成学习");

        int wordNum = 0;
        if (isTestMode) {
            wordNumTitle.setText("本次测试");
            if (todayRecord != null) {
                wordNum = todayRecord.right_num + todayRecord.error_num;
            }
        } else {
            wordNumTitle.setText("今日学习");
            if (wholeRecord != null) {
                wordNum = wholeRecord.right_num + wholeRecord.error_num;
            }
        }

        if (ForeignersApp.user != null) {
            ImageLoader.load(context, ForeignersApp.user.header, userAvatar);
            if (!TextUtils.isEmpty(ForeignersApp.user.name)) {
                userName.setText(ForeignersApp.user.name);
            }
            if (ForeignersApp.user.stat_detail != null) {
                // Concatenated to a String because setText(int) would look the number up as a
                // string resource.
                learnDayNum.setText("" + ForeignersApp.user.stat_detail.total_study_days);
            }
        }

        learnWordNum.setText("" + wordNum);
        this.learnDuration.setText("" + learnDuration);
    }

    /**
     * Does nothing when learnRecord is null, leaving the layout defaults and the stars untouched.
     */
    public void setRecords(LearnRecordTable learnRecord, LearnRecordTable todayRecord, int studyType, int duration) {
        this.learnRecord = learnRecord;
        if (this.learnRecord != null) {
            showStars(this.learnRecord);
            // Arguments fill slots that differ from their names. learnRecord goes into
            // bindResult's todayRecord, and the caller's todayRecord goes into wholeRecord.
            // studyType 2 selects test mode.
            bindResult(duration, this.learnRecord, todayRecord, studyType == 2);
        }
    }
}
