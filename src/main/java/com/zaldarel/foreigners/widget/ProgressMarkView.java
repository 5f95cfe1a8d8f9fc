/*
 * Draws a row of dots, one per progress mark, with each mark scaled by the screen width to give
 * its x position. setMarks turns the marks into the flat x/y array that Canvas.drawPoints expects
 * and invalidates the view. onDraw then paints the dots with one shared paint whose stroke width,
 * 3dp in pixels, sets the dot size.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;

import java.util.List;

/**
 * 进度图标View
 */
public class ProgressMarkView extends View {

    private float[] points;
    private Paint paint;
    private int pointSize;
    private List<Double> marks;
    private int screenWidth;

    public ProgressMarkView(Context context) {
        super(context);
        init(context);
    }

    public ProgressMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        screenWidth = ScreenUtils.getScreenWidth(context);
        pointSize = DensityUtils.dp2px(context, 3F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#66ffffff"));
        paint.setStrokeWidth(pointSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // points stays null until setMarks first gets a non-null list, so nothing is drawn before
        // then, and a null list keeps the previous dots.
        if (points != null) {
            canvas.drawPoints(points, paint);
        }
    }

    public void setMarks(List<Double> marks){
        if (marks == null){
            return;
        }
        // Example: screen width 1080, mark 0.5, pointSize 9 gives x = 540 − 9 = 531, and y = 9 / 2
        // = 4 by integer division.
        points = new float[marks.size() * 2];
        for (int i=0; i<marks.size(); i++){
            points[i * 2] = (float) (screenWidth * marks.get(i)) - pointSize;
            points[i * 2 + 1] = pointSize / 2;
        }
        invalidate();
    }

}
