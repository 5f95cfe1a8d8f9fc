/*
 * Wraps the item_study_complete_title layout in a RelativeLayout so it can be placed as a single
 * view. Every constructor inflates it through init, and nothing is bound to it afterwards.
 */
package com.zaldarel.foreigners.module.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class StudyCompleteItemTitleView extends RelativeLayout {
    private Context context;
    private View titleView;


    public StudyCompleteItemTitleView(Context context) {
        super(context);
        init(context);
    }

    public StudyCompleteItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StudyCompleteItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated without a parent, so its XML root params are ignored; the
     * match-parent params below make it fill this view.
     */
    private void init(Context context) {
        this.context = context;
        titleView = LayoutInflater.from(this.context).inflate(R.layout.item_study_complete_title, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(titleView, lp);
    }
}
