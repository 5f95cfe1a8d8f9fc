/*
 * ScrollView that ignores user dragging from the moment it is built. Each constructor installs a
 * touch listener that consumes every event the view itself receives, so onTouchEvent never runs
 * and touch cannot scroll it.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class DisabledScrollView extends ScrollView {
    public DisabledScrollView(Context context) {
        super(context);
        disableTouch();
    }

    public DisabledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableTouch();
    }

    public DisabledScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableTouch();
    }

    private void disableTouch() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning true marks the event handled; scrolling from code involves no touch
                // event and still works.
                return true;
            }
        });
    }
}
