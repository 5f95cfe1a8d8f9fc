/*
 * Header placed above the review list: it inflates the header layout and adds it as its only
 * child, filling the view. All three constructors route through initView, so the content exists
 * however the view is created.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class EbbinghausHeaderView extends RelativeLayout{
    private Context context;
    private View headerContent;
    public EbbinghausHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public EbbinghausHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EbbinghausHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root ignores the layout root's own size attributes; the params
        // passed to addView supply match-parent width and height instead.
        headerContent = LayoutInflater.from(context).inflate(R.layout.header_ebbinghaus_list, null);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(headerContent, headerParams);
    }
}
