/*
 * Shows course exercise statistics in two passes. `setmPracticeInfo` first fills in the baseline
 * from server data: the mastery percentage, mastered, studying and correct counts, and a progress
 * bar animated from 0. `setExerciseResult` then adds the gains from the finished run on top of
 * that baseline, marks them with plus icons and numbers, and animates the bar from the old rate to
 * the new one. The current user's last course supplies the course name and its total word count.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.module.learn.exercise.CompleteInfo;
import com.zaldarel.foreigners.net.resp.PracticeInfo;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.PreferenceUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ExerciseStartHeaderView extends RelativeLayout {
    private Context context;
    private View rootView;
    private TextView progressText, progressAddNum, exerciseNum;
    private ImageView progressAddIcon;
    private ProgressBarAnimation progressAnimation;
    private ProgressBar courseProgressBar;
    private TextView courseName, courseWordNum, courseStudying, courseRightNum, courseWordNumAddNum,
            courseRightNumAddNum;
    private ImageView courseWordNumAddIcon, courseRightNumAddIcon;
    /**
     * Holds the baseline totals. `setExerciseResult` adds this run's gains to them, so this must
     * be set before that call.
     */
    private PracticeInfo practiceInfo;
    /**
     * Mastery in percent, for example 12.5 for "12.5%". It stays 0 until parsed and keeps its
     * previous value if parsing fails.
     */
    private double masterRate;
    /**
     * Once this is non-null, `setmPracticeInfo` returns at once, so a late baseline update cannot
     * overwrite the numbers shown after a run.
     */
    private CompleteInfo completeInfo;//完成的状态

    public ExerciseStartHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ExerciseStartHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExerciseStartHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_exercise_start_header, null);


        progressText = rootView.findViewById(R.id.exercise_progress);
        progressAddIcon = rootView.findViewById(R.id.exercise_progress_add);
        progressAddNum = rootView.findViewById(R.id.exercise_progress_add_num);

        exerciseNum = rootView.findViewById(R.id.exercise_num);

        courseName = rootView.findViewById(R.id.exercise_course_name);
        courseWordNum = rootView.findViewById(R.id.exercise_course_word_num);
        courseWordNumAddIcon = rootView.findViewById(R.id.exercise_course_word_num_add);
        courseWordNumAddNum = rootView.findViewById(R.id.exercise_course_word_num_add_num);

        courseStudying = rootView.findViewById(R.id.exercise_course_studying);

        courseRightNum = rootView.findViewById(R.id.exercise_course_right_num);
        courseRightNumAddIcon = rootView.findViewById(R.id.exercise_course_right_num_add);
        courseRightNumAddNum = rootView.findViewById(R.id.exercise_course_right_num_add_num);

        courseProgressBar = rootView.findViewById(R.id.exercise_course_progress);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, lp);
    }


    public void setExerciseResult(CompleteInfo result) {
        this.completeInfo = result;
        // The field is stored before this check, so passing null clears it and lets
        // `setmPracticeInfo` apply again.
        if(result == null) {
            return;
        }
        //刷新这次的成绩
        if (result.masterNum > 0) {
            // Words mastered this run leave the studying count. It never shows below zero: for
            // example, 5 studying minus 8 mastered gives -3, which is shown as "0".
            int studying_count = practiceInfo.learning_count - result.masterNum;
            courseStudying.setText(studying_count > 0 ? studying_count + "" : "0");

            courseWordNum.setText("" + (practiceInfo.master_words_count + result.masterNum));
            courseWordNumAddIcon.setVisibility(VISIBLE);
            courseWordNumAddNum.setVisibility(VISIBLE);
            courseWordNumAddNum.setText("" + result.masterNum);
        }

        if (result.rightNum > 0) {
            courseRightNum.setText("" + (practiceInfo.right_count + result.rightNum));
            courseRightNumAddIcon.setVisibility(VISIBLE);
            courseRightNumAddNum.setVisibility(VISIBLE);
            courseRightNumAddNum.setText("" + result.rightNum);
        }

        // Only correct answers on words not yet mastered raise progress. The stored value is the
        // cumulative count: this run's count plus the server's count.
        if (result.rightNumNotMaster > 0) {
            PreferenceUtil.put(ForeignersApp.appContext, "exercise_right_num_key",
                    result.rightNumNotMaster + practiceInfo.right_count_not_master);

            int mTotalCount = ForeignersApp.user.last_course.total_words;
            //使用100*答对次数/(总单词数*4)
            double rate = (double) (result.rightNumNotMaster * 100) / (mTotalCount * 4);

            progressAddIcon.setVisibility(VISIBLE);
            // The plus icon always appears, but the gain figure is shown only when it exceeds 0.01
            // percent.
            if (rate > 0.01) {
                progressAddNum.setVisibility(VISIBLE);
                progressAddNum.setText(String.format("%.2f", rate) + "%");
            }
            progressText.setText(String.format("%.2f", masterRate + rate) + "%");
            // A full 100 percent corresponds to four correct answers per word, so the rate divided
            // by 25 gives the average. For example, 50 percent gives 2.0.
            exerciseNum.setText("平均每个单词做对" + String.format("%.1f", (masterRate + rate) / 25) + "次");
            //我们直接加上次的基础动画
            animateProgress((int) masterRate, (int) (masterRate + rate));
        }
    }

    public void setmPracticeInfo(PracticeInfo practiceInfo) {
        // Ignored once a result is shown; see `completeInfo`.
        if (completeInfo != null) {
            return;
        }
        // Stored before the user and course checks, so `setExerciseResult` has the baseline even
        // when those checks return early.
        this.practiceInfo = practiceInfo;
        if (practiceInfo == null) {
            return;
        }
        if (ForeignersApp.user == null) {
            return;
        }

        CourseTable courseTable = ForeignersApp.user.last_course;
        if (courseTable == null) {
            return;
        }

        // Must run before `exerciseNum` and the animation read `masterRate`.
        parseMasterRate();

        progressText.setText(practiceInfo.tag_master_rate);

        courseName.setText(courseTable.name);

        courseWordNum.setText("" + practiceInfo.master_words_count);
        courseStudying.setText("" + practiceInfo.learning_count);

        courseRightNum.setText("" + practiceInfo.right_count);

        exerciseNum.setText("平均每个单词做对" + String.format("%.1f", masterRate / 25) + "次");

        //我们直接加上次的基础动画
        animateProgress(0, (int) masterRate);
    }

    /**
     * One animation object is reused. A running one is cancelled before it restarts on the new
     * range.
     */
    private void animateProgress(int fromInt, int toInt) {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        } else {
            progressAnimation = new ProgressBarAnimation(courseProgressBar);
        }
        progressAnimation.setProgressRange(fromInt, toInt);
        courseProgressBar.startAnimation(progressAnimation);
    }

    private void parseMasterRate() {
        if (!TextUtils.isEmpty(practiceInfo.tag_master_rate)) {
            try {
                NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);
                // The percent format parses "12.5%" as 0.125, and multiplying by 100 gives 12.5;
                // rounding to two decimals keeps "29%" at 29 rather than 28.999...
                // Parsing follows the server's number symbols, whatever the device's locale.
                masterRate = Math.round(nf.parse(practiceInfo.tag_master_rate).doubleValue() * 10000) / 100.0;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
