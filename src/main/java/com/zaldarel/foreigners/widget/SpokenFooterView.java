/*
 * A RelativeLayout that inflates footer_view_spoken and adds it as its only child, stretched to
 * MATCH_PARENT in both directions. Each of the three constructors runs initView, so the footer
 * content exists however the view is created, in code or from XML; the class adds no behavior
 * beyond that.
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

public class SpokenFooterView extends RelativeLayout {
    private Context context;
    private View footerView;

    public SpokenFooterView(Context context) {
        super(context);
        initView(context);
    }

    public SpokenFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpokenFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // No parent is passed, so the layout's own root parameters are dropped and the
        // MATCH_PARENT params below decide the size.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_view_spoken, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(footerView, layoutParams);
    }
}
