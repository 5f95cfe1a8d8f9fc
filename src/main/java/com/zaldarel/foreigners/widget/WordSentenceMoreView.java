/*
 * Holds a fixed "see more example sentences" layout and nothing else. It takes no data and sets no
 * listeners, so any click handling has to be attached to this view from outside.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

/**
 * 查看更多例句view
 */

public class WordSentenceMoreView extends RelativeLayout{
    private Context context;
    private View rootView;

    public WordSentenceMoreView(Context context) {
        super(context);
        this.initView(context);
    }

    public WordSentenceMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public WordSentenceMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with no parent drops the layout root's own size attributes. The params below
        // make the view full width and as tall as its content.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_word_sentence_more, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }
}
