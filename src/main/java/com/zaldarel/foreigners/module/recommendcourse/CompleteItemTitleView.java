/*
 * Inflates a fixed title layout for a result list and fills this view with it, with no state or
 * behavior of its own.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class CompleteItemTitleView extends RelativeLayout {

    private Context context;
    private View rootView;

    public CompleteItemTitleView(Context context) {
        super(context);
        init(context);
    }

    public CompleteItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompleteItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated without a parent, so the size comes from the parameters passed to addView
        // below, which match this view.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_complete_title, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }
}
