/*
 * A tab-style title showing an optional number in front of a name, both taken from one
 * comma-separated string. setContent decides whether the number is shown, and setTextColor and
 * setTitleSize both depend on that visibility, so they should be called after setContent.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class IndicatorTitle extends LinearLayout {

    private Context context;
    private View contentView;
    private TextView numView;
    private TextView nameView;

    public IndicatorTitle(Context context) {
        super(context);
        initView(context);
    }

    public IndicatorTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndicatorTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_indicator_title, null);
        this.numView = contentView.findViewById(R.id.num);
        this.nameView = contentView.findViewById(R.id.name);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    public void setContent(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // "3,Verbs" shows num "3" and name "Verbs"; "1,2,3" shows "1" and "2" and drops the rest.
        // "Verbs," splits to one part because trailing empty strings are dropped, so the whole
        // "Verbs," goes to the name.
        String[] titles = value.split(",");
        if (titles.length > 1) {
            numView.setVisibility(VISIBLE);
            numView.setText(titles[0]);
            nameView.setText(titles[1]);
        } else {
            numView.setVisibility(GONE);
            nameView.setText(value);
        }
    }

    public void setTextColor(int color) {
        if(numView.getVisibility() == VISIBLE) {
            numView.setTextColor(color);
        }
        nameView.setTextColor(color);
    }

    public void setTitleSize(int unit, int size) {
        // With no number shown, the name gets the requested unit and size; with a number shown, it
        // gets a fixed 10 in scaled pixels and the passed size is not used.
        if(numView.getVisibility() != VISIBLE) {
            nameView.setTextSize(unit, size);
        } else {
            nameView.setTextSize(10);
        }
    }
}
