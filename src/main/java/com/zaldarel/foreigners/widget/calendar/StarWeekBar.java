/*
 * Supplies the calendar's weekday header by inflating the star_week_bar layout into this bar as
 * its child.
 */
package com.zaldarel.foreigners.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;

import com.haibin.calendarview.WeekBar;
import com.zaldarel.foreigners.R;

public class StarWeekBar extends WeekBar {

    public StarWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.star_week_bar, this, true);
    }
}
