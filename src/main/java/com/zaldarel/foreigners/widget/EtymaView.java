/*
 * Shows a word's parts in three rows: prefix, stem and suffix. Each row has its English detail and
 * its explanation, and the full word and an explanation text are shown with them. `bindEtyma`
 * decides which rows appear and where the stem goes. It stores each shown part as the row's tag,
 * so `onClick` can pass that part to the registered `EtymaClickListener`. A part is highlighted by
 * giving its row the selected state, based on the two special-tag fields. Those fields are set
 * separately and are read only while binding.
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
import com.zaldarel.foreigners.data.bean.Etyma;
import com.zaldarel.foreigners.data.bean.EtymaDetail;

/**
 * 词源
 *
 */

public class EtymaView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the `EtymaDetail` of a tapped part row. While it is null, taps are ignored.
     */
    private EtymaClickListener clickListener;
    private Context context;
    private View layout;

    private LinearLayout contentLayout;//主体的layout,自动检索结果没有的部分就没有了

    private LinearLayout fullWordLayout;//单词的表示,总是存在的
    private TextView fullWordEnglish, fullWordChinese;

    private LinearLayout beforeLayout;
    private TextView beforeEnglish, beforeChinese;

    private LinearLayout centerLayout;
    private TextView centerEnglish, centerChinese;

    private LinearLayout afterLayout;
    private TextView afterEnglish, afterChinese;

    private View explainLeft;
    private TextView explain;

    private TextView centerConnection;//词干显示在中间时才显示

    /**
     * Both fields are read by `updateSelection` inside `bindEtyma`, so set both before binding any
     * part whose detail is non-empty. A row is highlighted only when its detail text equals
     * `specialTagContent` exactly.
     */
    private Boolean showSpecialTag;
    private String specialTagContent;//表示哪个词根词缀高亮显示

    public EtymaView(Context context) {
        super(context);
        initView(context);
    }

    public EtymaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public EtymaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so its root layout params are dropped. The params
        // given to `addView` below set its size instead: full width and content height.
        layout = LayoutInflater.from(this.context).inflate(R.layout.view_etyma, null);

        contentLayout = layout.findViewById(R.id.etyma_layout);
        fullWordLayout = layout.findViewById(R.id.etyma_full_word_layout);
        fullWordEnglish = layout.findViewById(R.id.etyma_full_word_english);
        fullWordChinese = layout.findViewById(R.id.etyma_full_word_chinese);

        beforeLayout = layout.findViewById(R.id.etyma_before_layout);
        beforeEnglish = layout.findViewById(R.id.etyma_before_english);
        beforeChinese = layout.findViewById(R.id.etyma_before_chinese);

        centerLayout = layout.findViewById(R.id.etyma_center_layout);
        centerEnglish = layout.findViewById(R.id.etyma_center_english);
        centerChinese = layout.findViewById(R.id.etyma_center_chinese);

        afterLayout = layout.findViewById(R.id.etyma_after_layout);
        afterEnglish = layout.findViewById(R.id.etyma_after_english);
        afterChinese = layout.findViewById(R.id.etyma_after_chinese);

        explainLeft = layout.findViewById(R.id.etyma_explain_left);
        explain = layout.findViewById(R.id.etyma_explain);
        centerConnection = layout.findViewById(R.id.etyma_center_layout_connection);

        // Only the three part rows listen for taps. Each row's tag, set in `bindEtyma`, carries
        // the `EtymaDetail` that `onClick` hands on.
        beforeLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        afterLayout.setOnClickListener(this);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(layout, lp);
    }

    public void hideExplainLeft() {
        explainLeft.setVisibility(GONE);
    }

    public void setShowSpecialTag(Boolean showSpecialTag) {
        this.showSpecialTag = showSpecialTag;
    }

    public void setSpecialTagContent(String specialTagContent) {
        this.specialTagContent = specialTagContent;
    }

    /**
     * The full word is always shown. A null etyma hides the parts row and the explanation. The
     * non-null path shows the parts row again when some part has a detail, but never sets the
     * explanation back to VISIBLE.
     */
    public void bindEtyma(Etyma etyma, String fullEnglish, String fullChinese) {
        fullWordEnglish.setText(fullEnglish);
        fullWordChinese.setText(fullChinese);

        if (etyma == null) {
            contentLayout.setVisibility(GONE);
            explain.setVisibility(GONE);
        } else {
            // Prefix and suffix are placed first because the stem's slot depends on which of their
            // rows ended up `GONE`.
            if (etyma.prefix == null || TextUtils.isEmpty(etyma.prefix.getDetail())) {
                beforeLayout.setVisibility(View.GONE);
            } else {
                beforeLayout.setVisibility(View.VISIBLE);
                beforeLayout.setTag(etyma.prefix);
                beforeEnglish.setText(etyma.prefix.getDetail());
                beforeChinese.setText(etyma.prefix.getExplain());
                updateSelection(beforeLayout, etyma.prefix.getDetail());
            }


            if (etyma.suffix == null || TextUtils.isEmpty(etyma.suffix.getDetail())) {
                afterLayout.setVisibility(View.GONE);
            } else {
                afterLayout.setVisibility(View.VISIBLE);
                afterLayout.setTag(etyma.suffix);
                afterEnglish.setText(etyma.suffix.getDetail());
                afterChinese.setText(etyma.suffix.getExplain());
                updateSelection(afterLayout, etyma.suffix.getDetail());
            }

            if (etyma.stem == null || TextUtils.isEmpty(etyma.stem.getDetail())) {
                centerLayout.setVisibility(View.GONE);
                centerConnection.setVisibility(View.GONE);
            } else {
                // The stem fills the first free outer row. With prefix "un", stem "do" and no
                // suffix, the after row is free, so the word reads un then do. With neither prefix
                // nor suffix, the stem takes the before row. The center row and its connector
                // appear only when both outer rows are already in use.
                if (beforeLayout.getVisibility() == View.GONE) {
                    centerConnection.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.GONE);
                    beforeLayout.setVisibility(View.VISIBLE);
                    beforeLayout.setTag(etyma.stem);
                    beforeEnglish.setText(etyma.stem.getDetail());
                    beforeChinese.setText(etyma.stem.getExplain());
                    updateSelection(beforeLayout, etyma.stem.getDetail());
                } else if (afterLayout.getVisibility() == View.GONE) {
                    centerConnection.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.GONE);
                    afterLayout.setVisibility(View.VISIBLE);
                    afterLayout.setTag(etyma.stem);
                    afterEnglish.setText(etyma.stem.getDetail());
                    afterChinese.setText(etyma.stem.getExplain());
                    updateSelection(afterLayout, etyma.stem.getDetail());
                } else {
                    centerConnection.setVisibility(View.VISIBLE);
                    centerLayout.setVisibility(View.VISIBLE);
                    centerLayout.setTag(etyma.stem);
                    centerEnglish.setText(etyma.stem.getDetail());
                    centerChinese.setText(etyma.stem.getExplain());
                    updateSelection(centerLayout, etyma.stem.getDetail());
                }
            }

            // The explanation text is replaced on every non-null bind, even when no part row is
            // shown.
            explain.setText(etyma.getExplain());


            //有value，但是value里面全是空时，隐藏主体
            if (((etyma.prefix == null)
                    || (etyma.prefix != null && TextUtils.isEmpty(etyma.prefix.getDetail())))
                    && ((etyma.suffix == null)
                    || (etyma.suffix != null && TextUtils.isEmpty(etyma.suffix.getDetail())))
                    && ((etyma.stem == null)
                    || (etyma.stem != null && TextUtils.isEmpty(etyma.stem.getDetail())))) {
                // Reached only when prefix, suffix and stem all lack a non-empty detail. That is
                // exactly when all three rows were set to `GONE` above.
                contentLayout.setVisibility(GONE);
            } else {
                contentLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sets the state to true or false on every call, so rebinding clears a highlight left over
     * from an earlier etyma.
     */
    private void updateSelection(LinearLayout layout, String detail) {
        if (showSpecialTag && specialTagContent.equals(detail)) {
            layout.setSelected(true);
        } else {
            layout.setSelected(false);
        }
    }


    public void setEtymaClickListener(EtymaClickListener l) {
        clickListener = l;
    }

    //会监听查看词缀词干
    @Override
    public void onClick(View v) {
        // Tags are only ever set to `EtymaDetail` values. A row that was never bound has a null
        // tag and the tap is dropped.
        EtymaDetail etymaDetail = (EtymaDetail) v.getTag();
        if (etymaDetail != null && clickListener != null) {
            clickListener.onEtymaClick(etymaDetail);
        }
    }

    /**
     * Implemented by the host to react when a shown prefix, stem or suffix is tapped.
     */
    public interface EtymaClickListener {
        void onEtymaClick(EtymaDetail etymaDetail);
    }
}
