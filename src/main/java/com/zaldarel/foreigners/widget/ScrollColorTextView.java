/*
 * Draws its text through a diagonal gradient whose one highlight band sweeps across the view, so
 * the text appears to shine. The gradient and matrix are built on the first size change that
 * reports a nonzero width, and the gradient becomes the text paint's shader. From then on, each
 * onDraw shifts the gradient's local matrix one step and schedules the next redraw, so the
 * animation runs only after that setup has happened.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ScrollColorTextView extends AppCompatTextView {
    private Paint paint;
    private LinearGradient gradient;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Matrix matrix = null;

    private int baseColor = Color.GRAY;
    private int highlightColor = Color.WHITE;

    private int scrollOffset;

    public ScrollColorTextView(Context context) {
        this(context, null);
    }

    public ScrollColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds the shader only once. A measured width of 0 leaves viewWidth at 0, so a later
        // size change tries again.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                paint = getPaint();
                // The seven colors are spaced evenly because positions are null, which puts the
                // highlight in the middle. CLAMP extends the base color beyond both ends of the
                // gradient.
                gradient = new LinearGradient(0, 0, viewWidth, viewHeight * 3, new int[]{baseColor, baseColor, baseColor,
                        highlightColor, baseColor, baseColor, baseColor}, null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // Each frame moves the band by a fifth of the width. With width 500 the offset goes
            // 100, 200 … 1000; then 1100 exceeds 1000 and the offset restarts at -500, left of the
            // text.
            scrollOffset += viewWidth / 5;

            if (scrollOffset > viewWidth * 2) {
                scrollOffset = -viewWidth;
            }
            matrix.setTranslate(scrollOffset, 0);
            gradient.setLocalMatrix(matrix);

            postInvalidateDelayed(100);

        }
    }
}
