/*
 * Smooth scroller that scrolls a list so the target item lines up with the list's start edge,
 * using a fixed scroll time.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {
    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Returns 200 ms for any distance, so scroll time does not grow with how far the target is.
     */
    @Override
    protected int calculateTimeForScrolling(int dx) {
        return 200;
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
