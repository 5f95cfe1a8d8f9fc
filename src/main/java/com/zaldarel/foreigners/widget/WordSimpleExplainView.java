/*
 * Lists brief definitions inside the container of an inflated layout, creating one
 * WordSimpleExplainItem per Translation. setStyleFlag sets the style handed to each new item, so
 * it must be called before setTranslations. Items that already exist keep their style.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Translation;

import java.util.List;

/**
 * 词汇简单翻译view
 *
 */

public class WordSimpleExplainView extends LinearLayout{
	
	private View rootView;
    private Context context;
    private LinearLayout container;

    private List<Translation> translations;
    /** 放置在主界面或者是输入界面，默认主界面 */
    private int styleFlag;

	public WordSimpleExplainView(Context context) {
		super(context);
        initView(context);
	}

	public WordSimpleExplainView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

	public WordSimpleExplainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView(context);
	}

    public void setStyleFlag(int styleFlag) {
        this.styleFlag = styleFlag;
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_word_explain, null);

        container = (LinearLayout)rootView.findViewById(R.id.container);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    public void setTranslations(List<Translation> translations){
        this.translations = translations;

        // Old items are cleared before the empty check, so passing null or an empty list leaves
        // the view empty.
        while (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if(this.translations == null || this.translations.size() <= 0)
            return;

        for(int i=0;i<translations.size();i++){
            Translation t = translations.get(i);
            // A styleFlag other than INPUT_STYLE, including the default 0, gives the default item
            // layout.
            WordSimpleExplainItem item = new WordSimpleExplainItem(context, styleFlag);
            item.setTranslation(t);
            container.addView(item);
        }
    }
}
