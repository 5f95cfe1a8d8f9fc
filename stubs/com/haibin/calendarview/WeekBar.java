// Replacement for com.haibin:calendarview (WeekBar), which no registry serves.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday names above the month grid; a subclass fills it with its own views.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }
}
