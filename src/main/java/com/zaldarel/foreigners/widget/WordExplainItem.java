/*
 * A single dictionary-meaning row showing a part-of-speech label and the word's meanings joined
 * into one line. setTranslation fills both TextViews. getMeanView exposes the meaning view, so
 * WordExplainView can add an inline icon and click handler to the last row.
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
import com.zaldarel.foreigners.data.bean.Translation;
import com.zaldarel.foreigners.util.PartOfSpeechMaps;

public class WordExplainItem extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView partView;
    private TextView meanView;

    private Translation translation;

    public WordExplainItem(Context context) {
        super(context);
        initView(context);
    }

    public WordExplainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordExplainItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_word_explain, null);

        partView = (TextView) rootView.findViewById(R.id.explain_part);
        meanView = (TextView) rootView.findViewById(R.id.explain_mean);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * The translation is stored even when it is null or has no means. Either case returns early
     * and leaves both texts unchanged.
     */
    public void setTranslation(Translation translation) {
        this.translation = translation;

        if (translation == null || translation.means == null) {
            return;
        }

        // translation.part is mapped to a display name. A missing entry or an empty name gives a
        // blank label, and a name like "n" is shown as "n.".
        String partName = PartOfSpeechMaps.partOfSpeechMap.get(translation.part);

        if (TextUtils.isEmpty(partName)) {
            partView.setText("");
        } else {
            partView.setText(partName + ".");
        }

        // The meanings are joined with a full-width semicolon and no trailing separator, so ["a",
        // "b"] becomes "a；b" and a single meaning stays as it is.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.translation.means.size(); i++) {
            sb.append(this.translation.means.get(i));
            if (i < this.translation.means.size() - 1) {
                sb.append("；");
            }
        }
        meanView.setText(sb.toString());
    }

    /**
     * Used by WordExplainView to add a trailing icon and click listener to this row's meaning
     * text.
     */
    public TextView getMeanView() {
        return meanView;
    }

}
