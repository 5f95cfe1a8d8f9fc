/*
 * A vertical list of meaning rows, one WordExplainItem per Translation: the main translations
 * first, then the extra ones. setTranslations rebuilds the whole list. The two show…ExchangeLink
 * methods act only on the last row's meaning: they append an "[end]" marker, render it as an icon
 * and attach a click listener, or remove all of that again. Those methods do nothing until
 * setTranslations has added at least one row. Every child of the container is a WordExplainItem,
 * which the casts in those methods depend on.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Translation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordExplainView extends LinearLayout {

    private Context   context;
    private View      rootView;
    private LinearLayout container;

    private List<Translation> translations;

    private List<Translation> extraTranslations;


    public WordExplainView(Context context) {
        super(context);
        initView(context);
    }

    public WordExplainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordExplainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_word_explain, null);

        container = (LinearLayout) rootView.findViewById(R.id.container);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * Old rows are removed before new ones are added, so repeated calls do not stack rows. Null or
     * empty lists simply add nothing.
     */
    public void setTranslations(List<Translation> translations, List<Translation> extraTranslations) {
        this.extraTranslations = extraTranslations;
        this.translations = translations;

        while (container.getChildCount() > 0){
            container.removeAllViews();
        }

        if (this.translations != null && this.translations.size() > 0) {
            for (int i = 0; i < this.translations.size(); i++) {
                Translation tran = this.translations.get(i);
                WordExplainItem item = new WordExplainItem(context);
                item.setTranslation(tran);
                container.addView(item);
            }
        }

        if (this.extraTranslations != null && this.extraTranslations.size() > 0) {
            for (int i = 0; i < this.extraTranslations.size(); i++) {
                Translation tran = this.extraTranslations.get(i);
                WordExplainItem item = new WordExplainItem(context);
                item.setTranslation(tran);
                container.addView(item);
            }
        }
    }

    /**
     * 更多词形变换：在最后一条释义后追加 "[end]" 并显示为图标
     */
    public void showMoreExchangeLink(final boolean showLink, OnClickListener onClickListener) {

        if(container.getChildCount() <= 0){
            return;
        }

        WordExplainItem partItem = (WordExplainItem) container.getChildAt(container.getChildCount() - 1);
        TextView meanView = partItem.getMeanView();
        String mean = meanView.getText().toString();
        if (showLink) {
            mean += "[end]";
            meanView.setOnClickListener(onClickListener);
        } else {
            meanView.setOnClickListener(null);
            mean = mean.replace("[end]","");
        }

        // Only the "[end]" marker is matched, so other bracketed meaning text stays as text.
        Pattern p = Pattern.compile("\\[end\\]");
        Matcher m = p.matcher(mean);

        SpannableStringBuilder spannable = new SpannableStringBuilder(mean);

        // For the text "a；b[end]" the match covers positions 3 to 8, and those five characters are
        // drawn as the icon instead.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            //设置要显示的图片
            Drawable drawable = getResources().getDrawable(R.mipmap.more_exchange);
            // Moving both the top and bottom bounds by 3 pixels shifts the icon down without
            // resizing it.
            drawable.setBounds(0, 3, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 3);

            //用图片替换匹配的文字
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(drawable);

            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        meanView.setText(spannable);
    }


    /**
     * 简单变换：在最后一条释义后追加 "[end]" 并显示为图标
     */
    public void showSimpleExchangeLink(final boolean showLink, OnClickListener onClickListener) {

        if(container.getChildCount() <= 0){
            return;
        }

        WordExplainItem partItem = (WordExplainItem) container.getChildAt(container.getChildCount() - 1);
        TextView meanView = partItem.getMeanView();
        String mean = meanView.getText().toString();
        if (showLink) {
            mean += "[end]";
            meanView.setOnClickListener(onClickListener);
        } else {
            meanView.setOnClickListener(null);
            mean = mean.replace("[end]","");
        }

        Pattern p = Pattern.compile("\\[end\\]");
        Matcher m = p.matcher(mean);

        SpannableStringBuilder spannable = new SpannableStringBuilder(mean);

        while (m.find()) {
            int start = m.start();
            int end = m.end();
            //设置要显示的图片
            Drawable drawable = getResources().getDrawable(R.mipmap.simple_exchange);
            drawable.setBounds(0, 3, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 3);

            //用图片替换匹配的文字
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(drawable);

            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        meanView.setText(spannable);
    }

    /**
     * Reports on the stored lists rather than the rows: it is true when either list has at least
     * one entry.
     */
    public boolean hasTranslations(){
        return (translations != null && translations.size() > 0) || (extraTranslations
                != null && extraTranslations.size() > 0 );
    }
}
