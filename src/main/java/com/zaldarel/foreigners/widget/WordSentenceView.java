/*
 * Row for one example sentence: an optional number, the English text with the word or one of its
 * forms highlighted, the Chinese interpretation and an audio player. The constructor registers
 * both the audio view and the English text on EventBus, so whoever discards a row must call reset
 * to unregister them, as WordMoreInfoView does. bindSentence fills the row from a Sentence; the
 * other public methods forward to the child views.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.tencent.taisdk.j;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordSentenceView extends RelativeLayout {

    private Context context;
    private View rootView;

    private TextView sentenceNum = null;
    private TextView chineseText = null;
    private SelectableTextView englishText = null;
    private SentenceAudioView audioView = null;

    public WordSentenceView(Context context) {
        super(context);
        initView(context);
    }

    public WordSentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordSentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_word_sentence, null);
        sentenceNum = rootView.findViewById(R.id.sentence_num);
        audioView = rootView.findViewById(R.id.sentence_audio_view);
        audioView.registerEventBus();

        englishText = rootView.findViewById(R.id.sentence_english);
        englishText.setSelectTextBackColorRes(R.color.select_word_bg);
        englishText.registerEventBus();
        audioView.setmSelectableTextView(englishText);
        chineseText = rootView.findViewById(R.id.sentence_chinese);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    public void setSentenceClickable(boolean clickable) {
        englishText.setEnableSingleSelect(clickable);
    }

    public void bindSentence(String sentenceNumber, String word, Sentence sentence, ArrayList<String> exchanges) {
        // An empty number hides the label; otherwise "2" is shown as "2.".
        if (TextUtils.isEmpty(sentenceNumber)) {
            sentenceNum.setVisibility(GONE);
        } else {
            sentenceNum.setVisibility(VISIBLE);
            sentenceNum.setText(sentenceNumber + ".");
        }

        if (sentence != null) {
            // The span offsets below index into this replaced string, which is also the text
            // displayed, so the two line up.
            String replacedString = sentence.getBody().replace("\u00a0", " ");
            StringBuilder builder = new StringBuilder();
            // Builds one case-insensitive alternation from the word's forms. Each exchange
            // contributes the text after its first colon (the whole string if it has no colon),
            // quoted and wrapped in word boundaries, and the headword comes last. For an exchange
            // "p:went" and the word "go", the pattern matches went or go as whole words.
            for (String exchange : exchanges) {
                if (!TextUtils.isEmpty(exchange)) {
                    builder.append("\\b" + Pattern.quote(exchange.substring(exchange.indexOf(":") + 1)) + "\\b|");
                }
            }
            builder.append("\\b" + Pattern.quote(word) + "\\b");

            Pattern pattern = Pattern.compile(builder.toString(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(replacedString);
            SpannableStringBuilder wordSpannable = new SpannableStringBuilder(replacedString);
            // Only the first match is styled, bold in the primary colour; the third setSpan
            // argument is the match end, not a length.
            if (matcher.find()) {
                int index = matcher.start();
                int length = matcher.end();
                wordSpannable.setSpan(new StyleSpan(Typeface.BOLD), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            englishText.setText(wordSpannable);
            englishText.setTrans(sentence.trans);
            chineseText.setText(sentence.getInterpret());

            // A missing audio URL becomes an empty path; the raw URL, possibly null, is also
            // stored as a tag on the English text.
            if (TextUtils.isEmpty(sentence.audiourl)) {
                audioView.setmAudioPath("");
            } else {
                audioView.setmAudioPath(sentence.audiourl);
            }
            englishText.setTag(R.id.tag_word_sentence_audio_key, sentence.audiourl);
        } else {
            // A null sentence blanks the row with single spaces and empty audio paths, so a reused
            // row shows nothing from before.
            englishText.setText(" ");
            englishText.setTrans(null);
            chineseText.setText(" ");
            audioView.setmAudioPath("");
            englishText.setTag(R.id.tag_word_sentence_audio_key, "");
        }
    }

    public void reset() {
        // Pairs with the registrations made in initView; call it once when the row is removed.
        englishText.unregisterEventBus();
        audioView.unregisterEventBus();
    }

    public void pauseAudio() {
        if (audioView != null) {
            audioView.playAutomatically();
        }
    }

    public void setChineseVisible(boolean visible) {
        if (visible) {
            chineseText.setVisibility(VISIBLE);
        } else {
            chineseText.setVisibility(GONE);
        }
    }

    public void setPlayListener(SentenceAudioView.SentenceAudioListener listener) {
        audioView.setmPlayListener(listener);
    }

    public void setEnglishSentenceResult(List<j> result) {
        englishText.setReadResultSpan(result);
    }
}
