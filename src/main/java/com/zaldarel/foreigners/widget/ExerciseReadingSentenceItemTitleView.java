/*
 * A container that inflates the reading-exercise sentence title layout, adds it to fill this view,
 * and lets setTitleContent set the single text it shows.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class ExerciseReadingSentenceItemTitleView extends RelativeLayout {

    private Context context;
    private View contentView;
    private TextView titleView;

    public ExerciseReadingSentenceItemTitleView(Context context) {
        super(context);
        initView(context);
    }

    public ExerciseReadingSentenceItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExerciseReadingSentenceItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so the params passed to addView below alone decide its size
        // inside this layout.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.item_exercise_reading_sentence_title, null);
        this.titleView = contentView.findViewById(R.id.title_content);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    public void setTitleContent(String title) {
        // Usable right after construction, because every constructor finds titleView through
        // initView.
        this.titleView.setText(title);
    }
}
