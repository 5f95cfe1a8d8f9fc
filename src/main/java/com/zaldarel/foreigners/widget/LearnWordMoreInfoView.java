/*
 * Subclass of WordMoreInfoView whose only change is getLayoutResId, which returns
 * view_learn_word_more_info; all three constructors pass their arguments straight to the
 * superclass.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldarel.foreigners.R;

public class LearnWordMoreInfoView extends WordMoreInfoView {

    public LearnWordMoreInfoView(Context context) {
        super(context);
    }

    public LearnWordMoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearnWordMoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_learn_word_more_info;
    }
}
