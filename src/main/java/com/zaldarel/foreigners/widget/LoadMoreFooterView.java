/*
 * Footer shown while more items load: it inflates the view_load_more layout and adds it as its
 * only child, filling the footer in both directions.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class LoadMoreFooterView extends RelativeLayout {

    public LoadMoreFooterView(Context context) {
        super(context);

        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private Context context;

    private View footerView;

    private TextView contentView;

    private void init(Context context) {
        this.context = context;

        // Inflated with no parent, so the layout's own root size attributes are not applied and
        // the params passed to addView decide the size.
        footerView = LayoutInflater.from(this.context).inflate(R.layout.view_load_more, null);
        contentView = (TextView) footerView.findViewById(R.id.footer_content);

        // RelativeLayout converts these to its own params, keeping both MATCH_PARENT sizes.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(footerView, layoutParams);
    }
}
