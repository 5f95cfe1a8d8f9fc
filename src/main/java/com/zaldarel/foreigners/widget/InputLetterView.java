/*
 * Shows a word as a row of letter cells whose text starts hidden, and reveals them as the user
 * types. It also shows the word's first translation. showWord must run first: it rebuilds one
 * UnderlineTextView per character of the name and sets both explanation texts. underlineLetters
 * then reveals cells left to right, one per typed character. Once the last cell is revealed and
 * the first explanation is not on screen, it makes the second explanation visible.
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
import com.zaldarel.foreigners.data.bean.table.WordTable;

/**
 * 输入视图，包含单词及字母列表
 */
public class InputLetterView extends LinearLayout {
    private Context context;
    /**
     * Root of the inflated layout; every other view field is looked up inside it.
     */
    private View inflatedView;      // view_input_letter
    private LinearLayout letterLayout;
    private RelativeLayout explainLayout;
    private TextView explainText;
    private TextView explainText2;

    private WordTable wordTable;

    public InputLetterView(Context context) {
        super(context);
        init(context);
    }

    public InputLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputLetterView(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so the root's XML layout params are dropped and
        // the MATCH_PARENT params added below decide its size.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.view_input_letter, null);
        letterLayout = (LinearLayout) inflatedView.findViewById(R.id.input_letter_layout);
        explainLayout = (RelativeLayout) inflatedView.findViewById(R.id.input_letter_word_explain_layout);
        explainText = (TextView) inflatedView.findViewById(R.id.input_letter_word_explain);
        explainText2 = (TextView) inflatedView.findViewById(R.id.input_letter_word_explain_2);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(inflatedView, lp);
    }

    public void showWord(WordTable wordTable, boolean showMeaning) {
        //先移除所有的视图
        letterLayout.removeAllViews();
        // These views are cleared before the null check, so passing a null word leaves an empty
        // view instead of the previous word.
        explainText.setText("");
        explainText2.setText("");
        explainText2.setVisibility(INVISIBLE);

        this.wordTable = wordTable;
        if (this.wordTable == null) {
            return;
        }
        // 字母列表
        int textSize = 19;
        // The size and width shrink for long names: length 12 gives 16/16, length 16 gives 14/14,
        // and length 10 or less keeps 19/21.
        int w = 21;
        if (wordTable.name.length() > 15) {
            textSize = 14;
            w = 14;
        } else if (wordTable.name.length() > 10) {
            textSize = 16;
            w = 16;
        }
        for (int i = 0; i < this.wordTable.name.length(); i++) {
            UnderlineTextView underlineTextView = new UnderlineTextView(context);
            underlineTextView.setTextSizeAndWidth(textSize, w);
            // Each cell gets exactly one char of the name, so the cell count equals name.length().
            underlineTextView.setTextContent(wordTable.name.substring(i, i+1));
            // 将字体设置为隐藏的
            underlineTextView.hideText();
            letterLayout.addView(underlineTextView);
        }
        // 内容释义
        explainText2.setText(wordTable.getFirstTranslations(false));
        if (showMeaning) {
            explainText.setText(wordTable.getFirstTranslations(false));
            explainLayout.setVisibility(VISIBLE);
            explainText.setVisibility(VISIBLE);
        } else {
            explainText.setText("");
            // GONE rather than INVISIBLE, so the explanation area takes no space when the meaning
            // is hidden.
            explainLayout.setVisibility(GONE);
            explainText.setVisibility(GONE);
        }
    }

    /**
     * 按输入的字母个数依次显示下方的字母
     * 当单词全部显示出来且释义未显示时，显示第二个释义
     */
    public void underlineLetters(String letters) {
        if (TextUtils.isEmpty(letters)) {
            return;
        }
        // Only the number of characters matters, not which ones. For example, "ab" reveals the
        // next two hidden cells, and once every cell is shown the inner loop finds nothing to
        // reveal.
        for (int i = 0; i < letters.length(); i++) {
            for (int j = 0; j < letterLayout.getChildCount(); j++) {
                UnderlineTextView underlineTextView = (UnderlineTextView) letterLayout.getChildAt(j);
                if (!underlineTextView.isTextShown()) {
                    underlineTextView.showText();
                    break;
                }
            }
        }
        // 最后的字母已经显示了
        if (((UnderlineTextView)letterLayout.getChildAt(letterLayout.getChildCount() - 1)).isTextShown()
                && !explainText.isShown()) {
            explainText2.setVisibility(VISIBLE);
        }
    }
}
