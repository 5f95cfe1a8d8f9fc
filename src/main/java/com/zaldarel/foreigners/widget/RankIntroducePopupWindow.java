/*
 * Builds the whole content once in the constructor: one row per name in RankTable.rankNames, in
 * that order, with the threshold and icon looked up by the same name.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.RankTable;

/**
 * Lists the ranks from lowest to highest, each with its icon and the score it starts at. A tap
 * outside closes it.
 */
public class RankIntroducePopupWindow extends PopupWindow {

    public RankIntroducePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touch on, focus and a non-null background, a tap outside or the back key
        // dismisses the window; the background is transparent so only the layout shows.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_rank_introduce, null, false);
        LinearLayout list = contentView.findViewById(R.id.rank_introduce_list);
        // 24 dp in pixels; at density 3 the icon is 72 px square with 36 px between it and the
        // text.
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        for (String rank : RankTable.rankNames) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextColor(Color.parseColor("#333333"));
            row.setCompoundDrawablePadding(iconSize / 2);
            row.setText(rank + "  " + RankTable.rankThresholds.get(rank));
            Drawable icon = ContextCompat.getDrawable(context, RankTable.rankIcons.get(rank));
            icon.setBounds(0, 0, iconSize, iconSize);
            // setCompoundDrawables uses the drawable's bounds as set above, not its intrinsic
            // size.
            row.setCompoundDrawables(icon, null, null, null);
            list.addView(row);
        }
        setContentView(contentView);
    }
}
