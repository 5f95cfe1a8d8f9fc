/*
 * Draws a small rounded-rectangle label bitmap around a text and caches it in AppConfig under that
 * text. While the cached bitmap is not recycled, it is returned instead of drawing a new one.
 */
package com.zaldarel.foreigners.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zaldarel.foreigners.AppConfig;

public class LabelBitmaps {

    public static Bitmap createTagBitmap(Context context, String label) {
        Bitmap result = AppConfig.getTagBitmap(label);
        if (result != null && !result.isRecycled()) return result;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor(""));
        float textSize = 11;
        textSize = DensityUtils.dp2px(context, textSize);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // textSize is reused here to hold the measured text width in pixels.
        textSize = textPaint.measureText(label);
        float bitmapWidth = textSize;
        float bitmapHeight = 17;
        bitmapHeight = DensityUtils.dp2px(context, bitmapHeight);
        float padding = 12;
        padding = DensityUtils.dp2px(context, padding);
        // The width is the text width plus 12 dp, which leaves 6 dp on each side because the text
        // starts at 6 dp. For example, 40 px of text with padding converted to 36 px gives a 76 px
        // bitmap, and the cast drops any fraction.
        bitmapWidth += padding;
        result = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, conf);

        Canvas canvas = new Canvas(result);

        Paint bgPaint = new Paint();

        bgPaint.setColor(Color.parseColor(""));
        bgPaint.setStyle(Paint.Style.FILL);
        float radius = 3;
        radius = DensityUtils.dp2px(context, radius);
        RectF rectF = new RectF(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawRoundRect(rectF, radius, radius, bgPaint);

        float left = 6;
        left = DensityUtils.dp2px(context, left);
        // top is the text baseline, 12 dp down in a bitmap 17 dp tall.
        float top = 12;
        top = DensityUtils.dp2px(context, top);
        canvas.drawText(label, left, top, textPaint);

        AppConfig.putTagBitmap(label, result);

        return result;
    }

}
