/*
 * Header that shows the user's last course, the mastered word count out of the course total, and
 * the mastery rate, both as text and as a progress bar that animates up from 0. setPracticeInfo is
 * the entry point. It needs a non-null PracticeInfo, a ForeignersApp.user and that user's
 * last_course; if any of them is missing it returns without touching the views. tag_master_rate is
 * shown as it is and is also parsed into a percentage, which animateProgress uses as the bar's end
 * value. A single ProgressBarAnimation is reused across calls.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.net.resp.PracticeInfo;
import com.zaldarel.foreigners.util.ProgressBarAnimation;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NewExerciseStartHeaderView extends RelativeLayout {

    private Context context;
    private View rootView;

    private TextView progressText;
    private TextView courseNameView;
    private TextView wordMasterNumView;
    private TextView wordNumView;
    private ProgressBar progressBar;

    /**
     * Holds the last successfully parsed rate in percent, for example 45.5 for "45.5%". It keeps
     * its earlier value when the new text is empty or fails to parse.
     */
    private double masterRatePercent;

    private PracticeInfo practiceInfo;

    private ProgressBarAnimation progressAnimation;

    public NewExerciseStartHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public NewExerciseStartHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewExerciseStartHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_exercise_start_header_new, null);

        progressText = (TextView) rootView.findViewById(R.id.exercise_progress);
        courseNameView = (TextView) rootView.findViewById(R.id.exercise_course_name);
        wordMasterNumView = (TextView) rootView.findViewById(R.id.exercise_course_word_master_num);
        wordNumView = (TextView) rootView.findViewById(R.id.exercise_course_word_num);
        progressBar = (ProgressBar) rootView.findViewById(R.id.exercise_course_progress);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT);

        addView(rootView, params);
    }

    public void setPracticeInfo(PracticeInfo practice) {
        this.practiceInfo = practice;
        if (practiceInfo == null) {
            return;
        }

        if (ForeignersApp.user == null) {
            return;
        }

        CourseTable course = ForeignersApp.user.last_course;

        if (course == null) {
            return;
        }

        parseMasterRate();

        progressText.setText(practiceInfo.tag_master_rate);
        courseNameView.setText(course.name);
        wordMasterNumView.setText(practiceInfo.master_words_count+"");
        wordNumView.setText(" / " + course.total_words);


        // The cast truncates the value, so 45.5 becomes a bar position of 45.
        animateProgress(0, (int) masterRatePercent);
    }

    private void animateProgress(int startProgress, int endProgress) {
        // A running animation is cancelled before its range is reset, so a new call starts again
        // from startProgress instead of carrying on the old run.
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }else {
            progressAnimation = new ProgressBarAnimation(progressBar);
        }

        progressAnimation.setProgressRange(startProgress, endProgress);
        progressBar.startAnimation(progressAnimation);
    }

    private void parseMasterRate() {
        if (!TextUtils.isEmpty(practiceInfo.tag_master_rate)) {

            // Uses the server's percent format, whatever the device's locale, so "45%" parses to
            // 0.45 and becomes 45. The text has to be in that percent form to parse.
            NumberFormat fmt = NumberFormat.getPercentInstance(Locale.US);

            try {
                Number value = fmt.parse(practiceInfo.tag_master_rate);
                double num = value.doubleValue();
                // Rounded to two decimals, so "29%" gives 29 rather than 28.999...
                masterRatePercent = Math.round(num * 10000) / 100.0;
            } catch (ParseException e) {
                // On a parse failure the exception is only printed, and the earlier
                // masterRatePercent is used for the bar.
                e.printStackTrace();
            }
        }
    }


}
