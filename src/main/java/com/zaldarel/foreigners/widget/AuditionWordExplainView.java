/*
 * Lists up to three translations of a word, each drawn by an AuditionWordExplainItem inside the
 * inflated container. Each call to setFullTranslations replaces whatever was shown before.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Translation;

import java.util.List;

public class AuditionWordExplainView extends LinearLayout {

    private Context context;
    private View itemView;
    private LinearLayout container;

    private List<Translation> translations;

    public AuditionWordExplainView(Context context) {
        super(context);
        initViews(context);
    }

    public AuditionWordExplainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AuditionWordExplainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The inflated layout holds the container that receives one item per translation.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_word_explain, null);
        container = (LinearLayout) itemView.findViewById(R.id.container);
        LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, viewParams);
    }

    public void setFullTranslations(List<Translation> translations) {
        this.translations = translations;

        // Clearing first makes each call replace the previous list rather than append to it. A
        // null or empty list therefore leaves the container empty.
        while (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (null != this.translations && this.translations.size() > 0) {
            // Only the first three translations are shown and any further entries are ignored.
            // Every call builds fresh item views rather than reusing the old ones.
            for (int i = 0; i < this.translations.size() && i < 3; i++) {
                Translation translation = this.translations.get(i);
                AuditionWordExplainItem explainItem = new AuditionWordExplainItem(context);
                explainItem.setTranslation(translation);
                container.addView(explainItem);
            }
        }

    }
}
