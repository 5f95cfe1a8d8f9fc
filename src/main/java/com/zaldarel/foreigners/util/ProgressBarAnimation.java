package com.zaldarel.foreigners.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar from one value to another. Without a fixed duration a run takes 10 ms per
 * step, so 0 to 100 takes one second.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar progressBar;
    private int from;
    private int to;
    private long fixedDuration;

    public ProgressBarAnimation(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgressRange(int from, int to) {
        this.from = from;
        this.to = to;
        setDuration(fixedDuration > 0 ? fixedDuration : Math.abs(to - from) * 10L);
    }

    public void setFixedDuration(long duration) {
        fixedDuration = duration;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
