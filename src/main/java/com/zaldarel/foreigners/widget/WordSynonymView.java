/*
 * Shows one synonym as selectable name text with an explanation below it, both filled from a
 * string of the form name][explanation. The name is a SelectableTextView given a highlight colour,
 * so its words can be selected. setEventName and stopPlayback pass through to that name view.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;

/**
 * 近似词新样式
 */
public class WordSynonymView extends RelativeLayout {
    private View rootView;

    private SelectableTextView synonymNameView;
    private TextView synonymExplainView;
    private Context context;

    public WordSynonymView(Context context) {
        super(context);
        this.initView(context);
    }

    public WordSynonymView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public WordSynonymView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_synonym_new, null);

        synonymNameView = (SelectableTextView) rootView.findViewById(R.id.synonym_name);
        synonymNameView.setSelectTextBackColorRes(R.color.select_word_bg);
        // The highlight colour is set before initSelectable is called.
        synonymNameView.initSelectable();
        synonymExplainView = (TextView) rootView.findViewById(R.id.synonym_explain);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    /**
     * 设置同义词
     * @param synonym 同义词名称 ][ 同义词解释
     */
    public void setSynonym(String synonym){
        if(!TextUtils.isEmpty(synonym)){
            // The split pattern is the literal "][". For example, "swift][迅速的" gives the name
            // "swift" and the explanation "迅速的". Without the separator the whole string becomes
            // the name and the explanation keeps its old text. Empty or null input changes
            // nothing.
            String[] names = synonym.split("]\\[");
            if(names.length > 0){
                synonymNameView.setText(names[0]);
            }

            if(names.length > 1){
                synonymExplainView.setText(names[1]);
            }
        }

    }

    public void setEventName(String event) {
        if (synonymNameView != null) {
            // Passes an event name to the selectable name view.
            synonymNameView.setEventName(event);
        }
    }

    public void stopPlayback(){
        // Only the selectable name is reset; this view has no audio player to stop.
        synonymNameView.reset();
    }
}
