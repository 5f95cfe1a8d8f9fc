/*
 * Shows one example sentence for a word: an optional circled number, the decrypted meaning and
 * part of speech, the English sentence with the word or one of its synonyms highlighted, the
 * decrypted Chinese translation, and an audio player. initView gives the audio view the selectable
 * English text view, so playback and word selection work on the same text. bindSentence fills
 * every part from a NewSentence, and a null sentence blanks the sentence, translation and audio.
 * stopPlayback, pauseAudio, playAudio and setEnglishSentenceResult then act on whatever is bound.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.NewSentence;
import com.zaldarel.foreigners.util.CipherUtil;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单词例句view
 */

public class WordSentenceViewNew extends RelativeLayout{
    private Context context;
    private View rootView;

    /**
     * There are nine labels, so a number can only be shown for indexes 1 to 9.
     */
    private static final List<String> CIRCLED_NUMBERS = new ArrayList<String>(Arrays
            .asList(new String[]{"①","②","③","④","⑤","⑥","⑦","⑧","⑨"}));

    private TextView meaningView;
    private TextView dispositionView;
    private TextView chineseView;
    private SelectableTextView englishSentenceView;
    private SentenceAudioView audioView;
    private TextView sentenceNumView;

    public WordSentenceViewNew(Context context) {
        super(context);
        this.initView(context);
    }

    public WordSentenceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public WordSentenceViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_word_sentence_new, null);

        sentenceNumView = (TextView)rootView.findViewById(R.id.sentence_num);
        meaningView = (TextView)rootView.findViewById(R.id.sentence_word_meaning);
        dispositionView = (TextView)rootView.findViewById(R.id.sentence_word_disposition);
        audioView = (SentenceAudioView)rootView.findViewById(R.id.sentence_audio_view);

        audioView.setup();

        englishSentenceView = (SelectableTextView)rootView.findViewById(R.id.sentence_english);
        englishSentenceView.setSelectTextBackColorRes(R.color.select_word_bg);
        englishSentenceView.initSelectable();
        // Hands the English text view to the audio view it works with.
        audioView.setmSelectableTextView(englishSentenceView);
        chineseView = (TextView)rootView.findViewById(R.id.sentence_chinese);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    public void setSentenceClickable(boolean enable){
        englishSentenceView.setEnableSingleSelect(enable);
    }

    /**
     * 绑定举报单词的一些必要参数
     * @param wordName
     */
    public void setReportParams(String wordName){
        audioView.setReportParams(wordName, "一词多意");
    }

    /**
     * 绑定单词
     * @param word
     * @param sentence
     */
    public void bindSentence(int senNameIndex, String word, NewSentence sentence, ArrayList<String> synonyms){
        // When a sentence is given, synonyms must be non-null because the loop below walks it. An
        // empty list is fine and leaves only the word in the pattern.
        if(sentence != null){
            // An index of 0 or less hides the number. An index of 3 shows "③", taken from list
            // position 2.
            if(senNameIndex > 0) {
                sentenceNumView.setVisibility(VISIBLE);
                sentenceNumView.setText(CIRCLED_NUMBERS.get(senNameIndex -1));
            }else{
                sentenceNumView.setVisibility(GONE);
            }
            String meanStr = "";
            // trans_extra, body and interpret are each decrypted with the same key and IV. If
            // decryption throws, the error is printed and the string stays "", so that part shows
            // blank and the rest of the bind still runs.
            try{
                meanStr = CipherUtil.decrypt("YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY", sentence.trans_extra);
            }catch (Exception e){
                e.printStackTrace();
            }
            meaningView.setText(meanStr);

            if(TextUtils.isEmpty(sentence.disposition)){
                dispositionView.setText("");
            }else{
                // A part of speech "adj" is shown as "adj.". Null or empty clears the label.
                dispositionView.setText(sentence.disposition + ".");
            }

            String bodyStr = "";
            try{
                bodyStr = CipherUtil.decrypt("YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY", sentence.body);
            }catch (Exception e){
                e.printStackTrace();
            }

            // 不换行空格替换为普通空格，以便正则按单词边界匹配
            String nbspReplaceStr = bodyStr.replace("\u00A0", " ");
            // 关键字可来自近义词或单词本身
            StringBuilder sb = new StringBuilder();
            // Only the text after an entry's first colon is used. An entry with no colon is used
            // whole, because indexOf returns -1 and the substring starts at 0. Empty entries are
            // skipped.
            for (String str : synonyms) {
                if (!TextUtils.isEmpty(str)) {
                    // 近义词与主词以或连接
                    sb.append("\\b" + Pattern.quote(str.substring(str.indexOf(":") + 1)) + "\\b|");
                }
            }

            // With synonyms ["1:quick"] and word "fast", this matches quick or fast as whole words,
            // each taken literally. The word is appended last, so the pattern never ends with a
            // bare '|'.
            String regEx = sb.append("\\b" + Pattern.quote(word) + "\\b").toString();
            // Matching ignores case, so "Fast" at the start of a sentence still matches "fast".
            Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(nbspReplaceStr);
            SpannableStringBuilder style = new SpannableStringBuilder(nbspReplaceStr);
            // Only the first match is coloured; later occurrences of the word stay plain.
            if( m.find() ){
                int start = m.start();
                int end = m.end();
                // With EXCLUSIVE_INCLUSIVE, text inserted right after the match would also take
                // the colour.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sentence_key_word_color)), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // A null URL and an empty URL both reach the audio view as "".
            if(TextUtils.isEmpty(sentence.audiourl)){
                audioView.setmAudioPath("");
            }else{
                audioView.setmAudioPath(sentence.audiourl);
            }

            englishSentenceView.setText(style);
            englishSentenceView.setSentenceId(sentence.sid);
            englishSentenceView.setTrans(sentence.trans);

            String chineseStr = "";
            try{
                chineseStr = CipherUtil.decrypt("YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY", sentence.interpret);
            }catch (Exception e){
                e.printStackTrace();
            }
            chineseView.setText(chineseStr);

            // The audio URL is also stored on the English view under tag_word_sentence_audio_key.
            // The tag is "" when there is no sentence.
            englishSentenceView.setTag(R.id.tag_word_sentence_audio_key, sentence.audiourl);
        }else{
            // With no sentence, the English text, Chinese text, sentence id, trans, audio path and
            // tag are all blanked. The number, meaning and part-of-speech labels keep their
            // earlier values.
            englishSentenceView.setText(" ");
            englishSentenceView.setSentenceId("");
            englishSentenceView.setTrans(null);
            chineseView.setText(" ");
            audioView.setmAudioPath("");

            englishSentenceView.setTag(R.id.tag_word_sentence_audio_key, "");
        }
    }

    public void stopPlayback(){
        // The selectable text is reset first, then the audio is stopped.
        englishSentenceView.reset();
        audioView.stop();
    }

    /**
     * 暂停播放
     */
    public void pauseAudio(){
        if(audioView != null){
            audioView.pause();
        }
    }

    /**
     * 播放录音
     */
    public void playAudio(){
        if(audioView != null){
            audioView.play();
        }
    }

    /**
     * 是否显示中文翻译
     * @param visibleFlag
     */
    public void setChineseVisible(boolean visibleFlag){
        if(visibleFlag){
            chineseView.setVisibility(VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so a hidden translation takes up no space.
            chineseView.setVisibility(GONE);
        }
    }

    public void setPlayListener(SentenceAudioView.PlayListener playListener){
        this.audioView.setmPlayListener(playListener);
    }

    public void setEnglishSentenceResult(List<TAIOralEvaluationWord> results){
        // Oral-evaluation word results are handed to the English text view, which marks them on
        // the sentence with spans.
        this.englishSentenceView.setReadResultSpan(results);
    }
}
