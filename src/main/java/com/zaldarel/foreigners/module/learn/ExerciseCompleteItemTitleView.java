/*
 * Provides the title row used on the exercise-complete screen: it inflates a fixed layout into
 * itself and can expose a clickable words text through setOnWordsClickListener.
 */
package com.zaldarel.foreigners.module.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class ExerciseCompleteItemTitleView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView wordsText;

    public ExerciseCompleteItemTitleView(Context context) {
        super(context);
        initView(context);
    }

    public ExerciseCompleteItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExerciseCompleteItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and added with MATCH_PARENT size, so it fills
        // this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_exercise_complete_title, null);
        wordsText = rootView.findViewById(R.id.preview_error_words);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, lp);
    }

    /**
     * Registering a listener is also what makes the words text visible; nothing in this class
     * hides it again.
     */
    public void setOnWordsClickListener(OnClickListener listener) {
        wordsText.setVisibility(VISIBLE);
        wordsText.setOnClickListener(listener);
    }
}
