/*
 * Draws each cell of a month grid: a circle from the boolean-returning a, the day's marks below
 * the number, and the day number itself, all in the ebrima font loaded from assets in the
 * constructor. A day with exactly three schemes gets three five-pointed stars coloured from them,
 * left to right, and a day with one scheme gets that scheme's text in its colour; any other count
 * draws nothing. Sizes are converted from dp with dpToPx.
 */
package com.zaldarel.foreigners.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.zaldarel.foreigners.util.DensityUtils;

import java.util.List;

public class StarMonthView extends MonthView {

    protected Paint textPaint = new Paint();

    private Paint starPaint = new Paint();;

    private Typeface typeface;

    private int dotRadius;

    private int radius;

    private Context context;

    private int dotOffset;

    public StarMonthView(Context context) {
        // The colours set here are only starting values: starPaint and textPaint are recoloured
        // from the schemes before each mark is drawn.
        super(context);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ebrima_re.ttf");

        this.starPaint.setAntiAlias(true);
        this.starPaint.setStyle(Paint.Style.FILL);

        h.setStyle(Paint.Style.FILL);
        h.setStrokeWidth(dpToPx(context, 0.2f));
        h.setColor(Color.WHITE);

        dotRadius = dpToPx(context, 3.6f);
        starPaint.setColor(Color.RED);
        dotOffset = dpToPx(context, 3);

        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(0x33FFFFFF);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setTextSize(DensityUtils.dp2px(context, 9));
        this.textPaint.setTypeface(typeface);
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 3.6 dp at density 3 gives 10.8 + 0.5 = 11.3, truncated to
        // 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void a() {
        // Half the smaller of q and p; this is the radius of the circle drawn in the next method.
        radius = Math.min(q, p) / 2;
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        // When schemes are present the circle's centre drops by dotOffset (3 dp); the return value
        // is hasScheme passed through unchanged.
        if (hasScheme) {
            cy = y + p / 2 + dotOffset;
        }

        canvas.drawCircle(cx, cy, radius, this.i);
        return hasScheme;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + q / 2;
        // Marks sit 78% of p below y. Stars have a 3.7 dp outer and 1.7 dp inner radius and are
        // 8.3 dp apart, so the three centres are cx - interval, cx and cx + interval.
        int cy = y + (int) (p * 0.78);
        int innerRadius = dpToPx(context, 1.7f);
        int outerRadius = dpToPx(context, 3.7f);
        int interval = dpToPx(context, 8.3f);
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null) {
            return;
        }

        if (schemes.size() == 1) {
            textPaint.setColor(schemes.get(0).getShcemeColor());
            // The CENTER alignment set in the constructor centres the text on cx, and its baseline
            // sits outerRadius below cy.
            canvas.drawText(schemes.get(0).getScheme(), cx, cy + outerRadius, this.textPaint);
        } else if (schemes.size() == 3) {
            starPaint.setColor(schemes.get(0).getShcemeColor());
            drawStar(canvas, starPaint, innerRadius, outerRadius, cx - interval, cy, 0);
            starPaint.setColor(schemes.get(1).getShcemeColor());
            drawStar(canvas, starPaint, innerRadius, outerRadius, cx, cy, 0);
            starPaint.setColor(schemes.get(2).getShcemeColor());
            drawStar(canvas, starPaint, innerRadius, outerRadius, cx + interval, cy, 0);
        }
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Typeface and fake bold are set on five inherited paints on every call, before one is
        // chosen. The branches are checked in order: a(calendar) true uses c whatever the flags,
        // then selection uses k. Otherwise the current day uses l, other days of the current month
        // use j with schemes or b without, and days of other months use c.
        float baselineY = r + y;
        int cx = x + q / 2;
        b.setTypeface(typeface);
        b.setFakeBoldText(true);

        l.setTypeface(typeface);
        l.setFakeBoldText(true);

        k.setTypeface(typeface);
        k.setFakeBoldText(true);

        c.setTypeface(typeface);
        c.setFakeBoldText(true);

        j.setTypeface(typeface);
        j.setFakeBoldText(true);

        if (a(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, this.c);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, this.k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? this.l : (calendar.isCurrentMonth() ? this.j : this.c));
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? this.l : (calendar.isCurrentMonth() ? this.b : this.c));
        }
    }

    // 以外接圆和内切圆半径绘制五角星
    private void drawStar(Canvas canvas, Paint paint, int innerr, int outerr, int centerX, int centerY, int rotateDegrees){
        // Outer points sit at 18 + 72i degrees and inner points at 54 + 72i, so with no rotation
        // outer point 1 lands at 90 degrees, straight up; sin is negated because canvas y grows
        // downward. The path alternates outer and inner points, ten vertices in all, and is closed
        // before drawing.
        Path path = new Path();
        for(int i = 0 ; i < 5 ; i++){
            float x = (float) (outerr * Math.cos((i * 72 + 18 - rotateDegrees) / 180.0 * Math.PI) + centerX);
            float y = (float) (-outerr * Math.sin((i * 72 + 18 - rotateDegrees) / 180.0 * Math.PI) + centerY);
            float x2 = (float) (innerr * Math.cos((i * 72 + 54 - rotateDegrees) / 180.0 * Math.PI) + centerX);
            float y2 = (float) (-innerr * Math.sin((i * 72 + 54 - rotateDegrees) / 180.0 * Math.PI) + centerY);

            if(i == 0){
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

            path.lineTo(x2, y2);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
