/*
 * Builds one row of a brief definition: a part-of-speech label and all meanings of one Translation
 * joined on a single line. The layout is chosen once, at construction. The two-argument
 * constructor with INPUT_STYLE picks the input-screen layout, and every other path uses the
 * default layout. setTranslation then fills the row.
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

/**
 * 词汇简单单个翻译
 *
 */

public class WordSimpleExplainItem extends RelativeLayout{
	
	private View rootView;
    private Context context;
    private int style;
    public static final int INPUT_STYLE = 1;

    private TextView partView;
    private TextView meanView;

    private Translation translation;

	public WordSimpleExplainItem(Context context) {
		super(context);
        initView(context);
	}

    public WordSimpleExplainItem(Context context, int style) {
        super(context);
        // style has to be assigned before initView, because initView reads it to choose the
        // layout. The other constructors leave it at 0, which gives the default layout.
        this.style = style;
        initView(context);
    }

	public WordSimpleExplainItem(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

	public WordSimpleExplainItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView(context);
	}

    private void initView(Context context) {
        this.context = context;

        int layoutId = (style == INPUT_STYLE)
                ?  R.layout.item_word_simple_explain_input : R.layout.item_word_simple_explain;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        partView = (TextView)rootView.findViewById(R.id.explain_part);
        meanView = (TextView)rootView.findViewById(R.id.explain_mean);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    public void setTranslation(Translation t){
        this.translation = t;
        // For a null translation or a null means list, the method returns early and both labels
        // keep their text, although the field still holds the argument.
        if(this.translation == null || this.translation.means == null)
            return;

        // A part code with no entry in the map gives an empty label rather than "null.".
        String partName = PartOfSpeechMaps.partOfSpeechMap.get(t.part);
        if(TextUtils.isEmpty(partName)){
            partView.setText("");
        }else {
            partView.setText(partName + ".");
        }

        StringBuilder allMeans = new StringBuilder();
        // Meanings are joined with a full-width "；" and no separator after the last one. For
        // example, ["quick","fast"] gives "quick；fast", and an empty list gives "".
        for(int i=0;i<translation.means.size();i++){
            String mean = translation.means.get(i);
            allMeans.append(mean);
            if(i < translation.means.size() - 1){
                allMeans.append("；");
            }
        }

        meanView.setText(allMeans.toString());
    }
}
