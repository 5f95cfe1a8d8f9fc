/*
 * A RelativeLayout that inflates the footer_placeholder layout and adds it as its only child; all
 * three constructors build it the same way through initView.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class PlaceholderFooterView extends RelativeLayout {

    private Context context;
    private View footerView;

    public PlaceholderFooterView(Context context) {
        super(context);
        initView(context);
    }

    public PlaceholderFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaceholderFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.context = context;
        // With a null parent the layout root's own XML layout attributes are dropped. The params
        // passed to addView take their place: full width, content height.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_placeholder, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(footerView, lp);
    }
}
