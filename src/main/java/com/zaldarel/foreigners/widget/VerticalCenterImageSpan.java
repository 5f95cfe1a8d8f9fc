/*
 * ImageSpan that centres its drawable on the middle of the text line rather than sitting it on the
 * baseline.
 */
package com.zaldarel.foreigners.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 垂直居中的ImageSpan
 */

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Line middle is y plus the mean of ascent (negative) and descent, minus half of
        // bounds.bottom taken as the height. Example: y=100, ascent=-40, descent=10 gives 85, so a
        // 30-pixel drawable starts at 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
