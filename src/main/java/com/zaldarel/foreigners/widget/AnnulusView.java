/*
 * Draws a filled, semi-transparent circle in the centre of the view, and its radius pulses around
 * a fixed base radius. onSizeChanged sets the base radius. onDraw adds the time-based ring width
 * from getCurrentAnnulusWidth and, while animating is true, schedules its own next redraw, so the
 * pulse follows the wall clock.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zaldarel.foreigners.util.DensityUtils;

/**
 * 默认圆的周围出现的动态的圆环
 * 圆环慢慢的放大、缩小变化
 */
public class AnnulusView extends View {

    /**
     * Kept so that onSizeChanged can call DensityUtils.dp2px after construction.
     */
    private Context context;
    //周期函数
    private Interpolator interpolator;
    //圆形画笔
    private Paint paint;
    //圆圈环的画笔
    private Paint eraserPaint;
    //动画开始时间
    private long startTime;
    // 圆圈环动画周期
    private long duration = 800;
    // 圆环的半径
    private float radius;
    // 圆圈的宽度
    private float annulusWidth = 9;
    // 是否要执行放大缩小的动画
    private boolean animating;

    public AnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new DecelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView(context);
    }

    public AnnulusView(Context context) {
        super(context);
        interpolator = new DecelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        animating = true;
        paint.setColor(Color.parseColor("#99ffff34"));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base radius ignores w and h, so it stays the same at any view size; a small view
        // clips the circle.
        radius = DensityUtils.dp2px(context, 24.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + getCurrentAnnulusWidth(), paint);
        if (animating) {
            // Asks for another frame about 10 ms later, so the circle redraws roughly every 10 ms
            // while animating stays true.
            postInvalidateDelayed(10);
        }
    }

    /**
     * 设置圆圈本体颜色及圆圈环的颜色
     */
    public void setColor(int color) {
        paint.setColor(color);
        eraserPaint.setColor(color);
    }

    /**
     * 动态的改变圆圈环的宽度
     */
    float getCurrentAnnulusWidth() {
        long milis = System.currentTimeMillis();
        // 用long取模，避免时间戳转成float后丢失精度
        float rate = (milis - startTime) % (duration * 2) / (float) duration;
        // The ring adds 9 px plus up to 13.5 px scaled by the curve; for example, 400 ms elapsed
        // gives rate 0.5, which the decelerate curve turns into 1 - 0.5² = 0.75, so the width is 9
        // + 13.5 × 0.75 = 19.125.
        return annulusWidth + annulusWidth * 3.0F / 2.0F * interpolator.getInterpolation(rate);
    }
}
