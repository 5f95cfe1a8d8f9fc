/*
 * Draws a white 2 dp stroke as a sine line across the vertical middle of the view, with a height
 * that follows the volume set from outside. setVolume clamps the value and asks for a redraw.
 * onDraw rebuilds the path, shifts its phase and schedules the next frame, so the wave keeps
 * moving for as long as the volume is above 0.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving sine line across the middle of the view whose height follows the recording volume
 * (0 to 100).
 */
public class VoiceLineView extends View {

    private Paint paint;
    private Path path = new Path();
    /**
     * Clamped by setVolume to 0..100: 150 becomes 100 and -5 becomes 0.
     */
    private int volume;
    /**
     * Added to each sine argument, so increasing it slides the wave sideways.
     */
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // A silent line stays flat; full volume reaches the top and bottom edges.
        float amplitude = middle * volume / 100f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 1; x <= width; x++) {
            // x * 4π / width gives two full waves across the width; at volume 50 in a 100 px tall
            // view, the peaks reach 25 px above and below the middle.
            path.lineTo(x, middle + amplitude * (float) Math.sin(x * 4 * Math.PI / width + phase));
        }
        canvas.drawPath(path, paint);
        // At volume 0 no next frame is posted, so the line stays flat until setVolume is called
        // again.
        if (volume > 0) {
            phase += 0.3f;
            postInvalidateDelayed(30);
        }
    }
}
