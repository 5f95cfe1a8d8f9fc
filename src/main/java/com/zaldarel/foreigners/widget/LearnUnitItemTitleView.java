/*
 * Wraps the item_learn_unit_title_new layout in a RelativeLayout so that it can be placed as a
 * single view. Each constructor inflates the layout once and adds it filling the parent in both
 * directions, and nothing in this class binds data to it.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class LearnUnitItemTitleView extends RelativeLayout {

    private Context context;
    private View titleView;

    public LearnUnitItemTitleView(Context context) {
        super(context);
        setup(context);
    }

    public LearnUnitItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public LearnUnitItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;

        // Inflated without a parent, so its size comes only from the params passed to addView
        // below.
        titleView = LayoutInflater.from(context).inflate(R.layout.item_learn_unit_title_new, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(titleView, layoutParams);
    }
}
