/*
 * setProgress animates the progress field from its last drawn value to the target, invalidating on
 * each frame, and onDraw turns that field into the sweep of the arc; the colour and width setters
 * change the two paints and redraw.
 */
package com.zaldarel.foreigners.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a progress of 0 to 100: the background ring, and the progress arc clockwise from
 * the top. Colours are colour resources, widths pixels.
 */
public class CircularProgressView extends View {

    private Paint backPaint;
    private Paint progPaint;
    private RectF rect = new RectF();
    private int progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Until the setters run, both rings draw with Paint defaults: black and hairline width.
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.STROKE);
        progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBackColor(int colorRes) {
        backPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgColor(int colorRes) {
        progPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Moves the arc from the current progress to the given one over animTime ms.
     */
    public void setProgress(int progress, long animTime) {
        // Cancelling the running animation keeps two animators from writing progress at once; the
        // new one starts from the value the old one reached.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(this.progress, progress);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircularProgressView.this.progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on the path, so the ring is inset by half the wider stroke to stay
        // inside the view; widths 8 and 12 give an inset of 6.
        float inset = Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth()) / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        // -90 starts at the top and the sweep runs clockwise; progress 25 gives 360 * 25 / 100f =
        // 90 degrees, a quarter ring, and the float divisor keeps fractional sweeps.
        canvas.drawArc(rect, -90, 360 * progress / 100f, false, progPaint);
    }
}
