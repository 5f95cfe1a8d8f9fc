/*
 * Builds one answer tile: a text view inflated from a layout and sized from the screen width so
 * that three tiles fit across, with a fixed width-to-height ratio. SelectLetterView creates one
 * tile per chunk of the word and sets its text through setTextContent, which does nothing if the
 * text view is missing.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;

/**
 * 说明：字母选择子项view
 */

public class SelectItemTextView extends LinearLayout {
    private Context context;

    private View itemView;

    private TextView letterText;

    private int itemWidth;

    private int itemHeight;

    private float aspectRatio = 1.4242424f;

    public SelectItemTextView(Context context) {
        super(context);
        initView(context);
    }

    public SelectItemTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Width is a third of the screen width minus 70 dp, and height is that width divided by
        // about 1.424. On a 1080 px screen at density 3, (1080 - 210) / 3 = 290, and 290 /
        // 1.4242424 truncates to 203.
        itemWidth = (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 70.0f)) / 3;
        itemHeight = (int) ((float) itemWidth / aspectRatio);

        itemView = LayoutInflater.from(this.context).inflate(R.layout.select_item_text_view, null);

        letterText = (TextView) itemView.findViewById(R.id.select_letter_item);
        // The cast requires that the text view's parent in the layout be a LinearLayout.
        LayoutParams lp = (LayoutParams) letterText.getLayoutParams();
        lp.height = itemHeight;
        lp.width = itemWidth;
        letterText.setLayoutParams(lp);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(itemView, params);
    }

    public void setTextContent(String content) {
        if (letterText != null) {
            letterText.setText(content);
        }
    }
}
