/*
 * Clips its background and children to a rounded rectangle, with roundMode choosing the corners: 0
 * means no clip, 1 rounds all four, 2 the left pair, 3 the top pair, 4 the right pair, 5 the
 * bottom pair. draw rebuilds a cached path only when its inputs change. Any other non-zero mode
 * leaves the path empty, so nothing is drawn. The radius defaults to 30 dp.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.util.DensityUtils;

public class RoundRectLayout extends RelativeLayout {

    private int roundMode = 1;

    private int cornerRadius;

    private int lastWidth;

    private int lastHeight;

    private int lastRadius;

    private int lastMode;

    private Path clipPath;

    public RoundRectLayout(Context context) {
        super(context);
        init();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(DensityUtils.dp2px(getContext(), 30));
    }

    /**
     * The radius is in px. It is picked up at the next draw, but nothing here requests a redraw.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * Takes effect at the next draw. Values outside 0 to 5 other than 0 clip everything away.
     */
    public void setRoundMode(int mode) {
        roundMode = mode;
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("round", "draw=");
        if (roundMode != 0) {
            // Saving and restoring at this count keeps the clip from carrying over to whatever is
            // drawn on the canvas after this view.
            int saveCount = canvas.save();
            updateClipPath();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    private void updateClipPath() {
        // The path is rebuilt only when width, height, radius or mode changed since the last draw.
        if (getWidth() != lastWidth || getHeight() != lastHeight || lastRadius != cornerRadius
                || lastMode != roundMode) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            lastRadius = cornerRadius;
            lastMode = roundMode;
            Log.d("round", "mWidth=" + lastWidth);
            Log.d("round", "mHeight=" + lastHeight);
            clipPath.reset();
            switch (roundMode) {
                case 0:
                    break;
                case 1:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                            cornerRadius, cornerRadius, Path.Direction.CW);
                    break;
                case 2:
                    // Radii come in pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners, so this array rounds the two left corners.
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                            new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius},
                            Path.Direction.CW);
                    break;
                case 3:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                            new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0},
                            Path.Direction.CW);
                    break;
                case 4:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                            new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0},
                            Path.Direction.CW);
                    break;
                case 5:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                            new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                            Path.Direction.CW);
                    break;
            }
        }
    }
}
