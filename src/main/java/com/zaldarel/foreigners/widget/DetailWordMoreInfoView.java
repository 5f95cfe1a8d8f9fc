/*
 * A variant of WordMoreInfoView whose only change is the layout, returning
 * view_detail_word_more_info from getLayoutResId; construction and behaviour come from the parent
 * class.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldarel.foreigners.R;

public class DetailWordMoreInfoView extends WordMoreInfoView {

    public DetailWordMoreInfoView(Context context) {
        super(context);
    }

    public DetailWordMoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWordMoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_detail_word_more_info;
    }

}
