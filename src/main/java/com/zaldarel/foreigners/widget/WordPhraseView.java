/*
 * Shows a phrase as a clickable name with an explanation below it, both filled from one string of
 * the form name][explanation. Tapping the name logs an analytics event, sets the stored
 * sentence_search_tip_key preference to false and posts a SearchWordEvent carrying the tapped text
 * on the default EventBus, so the search starts wherever that event is handled.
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

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 短语新样式
 */
public class WordPhraseView extends RelativeLayout implements View.OnClickListener {
    private View rootView;

    private TextView phraseNameView;
    private TextView synonymExplainView;
    private Context context;

    public WordPhraseView(Context context) {
        super(context);
        this.initView(context);
    }

    public WordPhraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public WordPhraseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Nothing is passed as the parent here, so the layout root's own size attributes are
        // dropped. Its size comes from the params given to addView below: full width, and as tall
        // as its content.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_phrase_new, null);

        phraseNameView = (TextView)rootView.findViewById(R.id.phrase_name);
        synonymExplainView = (TextView)rootView.findViewById(R.id.synonym_explain);

        // Only the name reacts to taps, and onClick acts only when the id matches it.
        phraseNameView.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    /**
     * 设置短语
     * @param phrase 短语名称 ][ 短语解释
     */
    public void setPhrase(String phrase){
        if(!TextUtils.isEmpty(phrase)){
            // The split pattern is the literal "][". For example, "take off][起飞" gives the name
            // "take off" and the explanation "起飞". Without the separator the whole string becomes
            // the name and the explanation keeps its earlier text. Empty or null input changes
            // nothing.
            String[] names = phrase.split("]\\[");
            if(names.length > 0){
                phraseNameView.setText(names[0]);
            }

            if(names.length > 1){
                synonymExplainView.setText(names[1]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.phrase_name) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A08");

            // The searched word is whatever the name view shows, which is the part before "][".
            String show = ((TextView)v).getText().toString();
            SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_START);
            event.setWord(show);
            // The preference is written before the event is posted, so handlers of the event
            // already see it as false.
            PreferenceUtil.put(ForeignersApp.appContext, "sentence_search_tip_key", false);
            EventBus.getDefault().post(event);
        }
    }
}
