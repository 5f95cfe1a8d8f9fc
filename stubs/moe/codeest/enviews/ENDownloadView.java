// Replacement for moe.codeest:enviews (ENDownloadView), which no registry serves.
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: faint while waiting, with an arc running round it while the download (or loading) goes
 * on. a() starts it, b() brings it back to waiting, c() stops it and lets its animation go.
 */
public class ENDownloadView extends View {
    /**
     * Only these two states exist here, and the view only ever switches between them; the
     * library's view also has an end state and a reset state, which this stub never reaches.
     */
    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int state = STATE_PRE;
    private float progress;
    private ValueAnimator animator;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public int getCurrentState() {
        return state;
    }

    public void a() {
        if (animator != null) {
            animator.cancel();
        }
        state = STATE_DOWNLOADING;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void b() {
        c();
        state = STATE_PRE;
        progress = 0;
        invalidate();
    }

    public void c() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        c();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setAlpha(state == STATE_DOWNLOADING ? 80 : 160);
        canvas.drawOval(bounds, paint);
        if (state == STATE_DOWNLOADING) {
            paint.setAlpha(255);
            canvas.drawArc(bounds, 360 * progress - 90, 90, false, paint);
        }
    }
}
