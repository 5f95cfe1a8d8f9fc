/*
 * Shows course progress as a percentage text, a progress bar and three marks that light up at 50,
 * 80 and 100 percent. updateProgress turns completed and total chapter counts into a ratio, writes
 * the text, and moves the bar either at once or by animation from its current value. It then
 * lights each mark whose threshold the ratio crossed upward since the last call, with lastProgress
 * carrying the ratio between calls.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.ProgressBarAnimation;

import java.text.NumberFormat;

class CourseChapterTitleView extends RelativeLayout {

    private Context context;

    private View rootView;
    private ProgressBar progressBar;
    private ImageView markOne;
    private ImageView markTwo;
    private ImageView markThree;
    private TextView progressText;
    private ProgressBarAnimation progressAnimation;
    private double lastProgress;
    
    /**
     * Thresholds are ratios from 0 to 1, compared with current / max.
     */
    private  final double thresholdHalf = 0.5;
    private  final double thresholdEighty = 0.8;
    private final double thresholdFull = 1;

    public CourseChapterTitleView(Context context) {
        super(context);

        init(context);
    }

    public CourseChapterTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CourseChapterTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.title_course_chapter, null);

        progressBar = (ProgressBar) rootView.findViewById(R.id.course_chapter_progress);
        markOne = (ImageView) rootView.findViewById(R.id.chapter_progress_mark_1);
        markTwo = (ImageView) rootView.findViewById(R.id.chapter_progress_mark_2);
        markThree = (ImageView) rootView.findViewById(R.id.chapter_progress_mark_3);
        progressText = (TextView) rootView.findViewById(R.id.course_chapter_progress_content);
        progressAnimation = new ProgressBarAnimation(progressBar);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public void updateProgress(int current, int max, boolean animate) {
        // A max of zero or less gives 0 instead of dividing by zero.
        double progress = max > 0 ? (double) current / max : 0;
        // The locale's percent format rounds the ratio, so 2 of 3 (0.666…) shows as about 67%.
        NumberFormat nt = NumberFormat.getPercentInstance();
        progressText.setText("课程学习进度：" + nt.format(progress));

        // 没有章节时进度按0处理
        int percent = max > 0 ? 100 * current / max : 0;
        if (animate) {
            // Animates from the value the bar shows now to the new percent.
            animateProgress(progressBar.getProgress(), percent);
        } else {
            progressBar.setProgress(percent);
        }
        
        // A mark lights only when this call crosses its threshold; since lastProgress starts at 0,
        // the first call lights every mark reached, e.g. 4 of 5 gives 0.8 and lights marks one and
        // two. Marks are never set back to dark when progress drops.
        if (progress >= thresholdHalf && lastProgress < thresholdHalf) {
            markOne.setBackgroundResource(R.mipmap.course_chapter_progress_mark_light);
        }

        if (progress >= thresholdEighty && lastProgress < thresholdEighty) {
            markTwo.setBackgroundResource(R.mipmap.course_chapter_progress_mark_light);
        }

        if (progress >= thresholdFull && lastProgress < thresholdFull) {
            markThree.setBackgroundResource(R.mipmap.course_chapter_progress_mark_light);
        }

        lastProgress = progress;
    }

    private void animateProgress(int start, int end) {
        if (progressAnimation != null) {
            // Cancels the running animation before the same object is reused with a new range.
            progressAnimation.cancel();
        }

        progressAnimation.setProgressRange(start, end);
        progressBar.startAnimation(progressAnimation);
    }
}
