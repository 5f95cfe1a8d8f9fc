/*
 * Header view that shows one piece of content text, or hides it when there is none. Each
 * constructor inflates the header layout and adds it as this view's only child, stretched to the
 * full width with its height wrapping the content. setContent then shows or hides the text view
 * inside it.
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

public class EtymaHeaderView extends RelativeLayout {
    private Context context;
    private View headerView;
    private TextView contentText;

    public EtymaHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public EtymaHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EtymaHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the width and height on the layout root are not applied;
        // the params given to addView set them instead.
        this.headerView = LayoutInflater.from(context).inflate(R.layout.view_etyma_header, null);
        this.contentText=(TextView)headerView.findViewById(R.id.etyma_header_content);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(headerView,lp);
    }

    public void setContent(String content){
        // Null or empty content hides the text view instead of leaving an empty line.
        if(TextUtils.isEmpty(content)){
            this.contentText.setVisibility(GONE);
        }else{
            this.contentText.setVisibility(VISIBLE);
            this.contentText.setText(content);
        }
    }
}
