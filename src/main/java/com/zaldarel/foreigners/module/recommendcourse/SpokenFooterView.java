/*
 * Custom view used as a footer: each constructor inflates one fixed layout and adds it as the only
 * child, filling the view. Since the layout is inflated with no parent, its root's own layout
 * attributes are dropped, and the parameters given here set its size.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class SpokenFooterView extends RelativeLayout {

    private Context context;
    private View contentView;

    public SpokenFooterView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SpokenFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SpokenFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * Shared by all three constructors, so the content is present however the view is created, in
     * code or from XML.
     */
    private void inflateLayout(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.footer_view_spoken, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
          (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

}
