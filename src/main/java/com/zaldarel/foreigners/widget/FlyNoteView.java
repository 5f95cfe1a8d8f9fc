/*
 * Floats note icons from the bottom-right corner to a random point on the top edge along a cubic
 * Bezier curve. Each handled message adds one note, starts its three-second flight and posts the
 * next message one second later. The cached view size sets the start, end and control points.
 * During the flight, an update listener moves, fades, scales and turns the note as the fraction
 * advances. When the animation ends, the note is removed, so finished notes do not pile up as
 * children.
 */
package com.zaldarel.foreigners.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlyNoteView extends FrameLayout {

    private int width;
    private int height;
    private int noteWidth;
    private int noteHeight;

    /**
     * Holds one drawable. Each note picks from the list at random, so adding drawables varies the
     * icons.
     */
    private List<Drawable> noteDrawables;
    private Random random;
    private LayoutParams noteLayoutParams;

    public FlyNoteView(Context context) {
        this(context, null);
    }

    public FlyNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNotes();
    }

    private void initNotes() {
        noteDrawables = new ArrayList<>();
        noteDrawables.add(getNoteDrawable(R.mipmap.sentence_audio_note));
        // Converts using `scaledDensity`, so the size follows the user's font scale, rounded to
        // the nearest pixel. At a scaled density of 3, 18 dp gives 54.5, which is truncated to 54
        // px.
        noteWidth = dpToPx(18);
        noteHeight = dpToPx(18);
        noteLayoutParams = new LayoutParams(noteWidth, noteHeight);
        // Every note shares these params. Bottom-right gravity sets where the note starts before
        // the animator takes over its x and y.
        noteLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        random = new Random();
    }

    public int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private Drawable getNoteDrawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(),drawableId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the flight path math. These stay 0 until the first layout, so notes should
        // only be launched after it.
        width = getWidth();
        height = getHeight();
    }

    /**
     * Checked on each tick. Once it is true, no further message is posted and the loop ends.
     */
    private boolean stopped;

    // Adds a new flying note every second until stopped
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (stopped) {
                return;
            }
            ImageView flyElement = new ImageView(getContext());
            flyElement.setImageDrawable(noteDrawables.get(random.nextInt(noteDrawables.size())));
            flyElement.setLayoutParams(noteLayoutParams);
            addView(flyElement);
            startFlyAnimation(flyElement);
            // Re-posting from inside the handler is what keeps a note appearing every 1000 ms.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    private void startFlyAnimation(View child) {
        ValueAnimator flyAnimator = createFlyAnimator(child);
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.setTarget(child);
        allAnimator.playTogether(flyAnimator);
        allAnimator.addListener(new RemoveOnEndListener(child));
        allAnimator.setInterpolator(new LinearInterpolator());
        allAnimator.start();
    }

    private ValueAnimator createFlyAnimator(View child) {
        BezierEvaluator bezierEvaluator = new BezierEvaluator(createControlPoint(2), createControlPoint(3));
        // `random.nextInt` needs a positive bound, so the view must be wider than one note. The x
        // coordinate is measured at the note's left edge, which keeps the note inside the view.
        FlyPoint startPoint = new FlyPoint(width - noteWidth, height - noteHeight);
        FlyPoint endPoint = new FlyPoint(random.nextInt(width - noteWidth), 0);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(bezierEvaluator, startPoint, endPoint);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new FlyAnimationUpdater(child));
        valueAnimator.setTarget(child);
        return valueAnimator;
    }

    /**
     * Both control points sit on the left edge (x 0), which bends the path left. With a height of
     * 500, flag 2 gives y 300 and flag 3 gives y 200, using integer division.
     */
    private FlyPoint createControlPoint(int flag) {
        FlyPoint flyPoint = new FlyPoint();
        flyPoint.x = 0;
        flyPoint.y = height * (5 - flag) / 5;
        return flyPoint;
    }

    private class FlyAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View bindView;

        public FlyAnimationUpdater(View bindView) {
            this.bindView = bindView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            FlyPoint flyPoint = (FlyPoint) animation.getAnimatedValue();
            bindView.setX(flyPoint.x);
            bindView.setY(flyPoint.y);
            float fraction = animation.getAnimatedFraction();
            // Alpha holds at 0.5 up to a quarter of the flight, then rises to 1 at the halfway
            // point. Between 0.5 and 0.9 it is left unchanged. After 0.9 it fades to 0; for
            // example, at 0.95 it is 0.5.
            if (fraction <= 0.25f) {
                bindView.setAlpha(0.5f);
            } else if (fraction <= 0.5f) {
                bindView.setAlpha((float) (1 - Math.abs(fraction - 0.5) * 2));
            } else if (fraction > 0.9f) {
                bindView.setAlpha(1 - (fraction - 0.9f) * 10);
            }
            // Scale grows from 0.3 at the start and caps at 0.8 from about a third of the way on.
            float scale = (float) Math.min((animation.getAnimatedFraction() + 0.2f) * 1.5, 0.8f);
            bindView.setScaleY(scale);
            bindView.setScaleX(scale);
            // The note turns toward the end point until 60 percent of the flight, then keeps its
            // last angle.
            if (fraction <= 0.6f) {
                bindView.setRotation(flyPoint.rotation);
            }
        }
    }

    private class BezierEvaluator implements TypeEvaluator {
        private FlyPoint startControl;

        private FlyPoint endControl;

        public BezierEvaluator(FlyPoint startControl, FlyPoint endControl) {
            this.startControl = startControl;
            this.endControl = endControl;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (FlyPoint) startValue, (FlyPoint) endValue);
        }

        /**
         * Standard cubic Bezier with the two stored controls: fraction 0 returns the start point
         * and fraction 1 returns the end point.
         */
        public FlyPoint interpolate(float fraction, FlyPoint start, FlyPoint end) {
            float currentFraction = 1 - fraction;
            FlyPoint flyPoint = new FlyPoint();
            flyPoint.x = (float) Math.pow(currentFraction, 3) * start.x + 3 * (float) Math.pow(currentFraction, 2) * fraction * startControl.x
                    + 3 * currentFraction * (float) Math.pow(fraction, 2) * endControl.x + (float) Math.pow(fraction, 3) * end.x;
            flyPoint.y = (float) Math.pow(currentFraction, 3) * start.y + 3 * (float) Math.pow(currentFraction, 2) * fraction * startControl.y
                    + 3 * currentFraction * (float) Math.pow(fraction, 2) * endControl.y + (float) Math.pow(fraction, 3) * end.y;
            // The angle in degrees of the line from the current point to the end, measured by
            // `atan` of dx over dy.
            flyPoint.rotation = (float) (Math.atan((end.x - flyPoint.x) / (end.y - flyPoint.y)) * 180 / Math.PI % 360);
            return flyPoint;
        }
    }

    class FlyPoint {
        public float x;
        public float y;
        public float rotation;

        FlyPoint() {

        }

        FlyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private class RemoveOnEndListener extends AnimatorListenerAdapter {

        private View view;

        public RemoveOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the finished note from this layout so children do not accumulate.
            removeView(view);
        }
    }
}
