// Replacement for com.haibin:calendarview (MonthView), which no registry serves.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The grid of a month, six weeks of seven days from Sunday, drawn cell by cell by a subclass:
 * a(canvas, day, x, y, hasScheme) for the selected day (true to draw its marks too),
 * a(canvas, day, x, y) for a day's marks, a(canvas, day, x, y, hasScheme, isSelected) for its
 * number. Paints: b this month's numbers, c other months', h marks, i selection, j numbers of
 * marked days, k the selected number, l today's; p is a cell's height, q its width, r the text
 * baseline within it. A tap selects the day under it.
 */
public abstract class MonthView extends View {
    protected Paint b = textPaint();
    protected Paint c = textPaint();
    protected Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint j = textPaint();
    protected Paint k = textPaint();
    protected Paint l = textPaint();
    protected int p;
    protected int q;
    protected int r;

    CalendarView calendarView;
    List<Calendar> days;

    public MonthView(Context context) {
        super(context);
        i.setStyle(Paint.Style.FILL);
    }

    private Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Called before the days are drawn, once the cell size is known. */
    protected void a() {
    }

    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day lies outside the months the calendar may show. */
    protected boolean a(Calendar calendar) {
        return !calendarView.inRange(calendar.getYear(), calendar.getMonth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), p * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        q = getWidth() / 7;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = (int) (p / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2);
        a();
        for (int n = 0; n < days.size(); n++) {
            Calendar day = days.get(n);
            int x = (n % 7) * q;
            int y = (n / 7) * p;
            boolean selected = day.equals(calendarView.selected);
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                if (!selected || a(canvas, day, x, y, true)) {
                    a(canvas, day, x, y);
                }
            } else if (selected) {
                a(canvas, day, x, y, false);
            }
            a(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && q > 0 && p > 0) {
            int column = Math.min(6, (int) (event.getX() / q));
            int row = Math.min(5, (int) (event.getY() / p));
            calendarView.onDayClick(days.get(row * 7 + column));
        }
        return true;
    }
}
