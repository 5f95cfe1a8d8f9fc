/*
 * Inflates a fixed exercise-reading word title layout and adds it as the only child, filling this
 * view in both directions. It binds no data and sets no listeners; the inflated content stays as
 * the layout file defines it.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class ExerciseReadingWordItemTitleView extends RelativeLayout {

    private Context context;

    private View rootView;

    public ExerciseReadingWordItemTitleView(Context context) {
        super(context);
        initView(context);
    }

    public ExerciseReadingWordItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExerciseReadingWordItemTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_exercise_reading_word_title, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        addView(rootView, lp);
    }
}
