/*
 * Fills the content of a word-lookup popup from a WordTable: an optional cover image, the word and
 * its phonetic, a vocabulary toggle, the first example sentence with the word highlighted, short
 * and full translations, and inflected forms. Every constructor runs initView, which inflates and
 * wires the views once and sizes the sentence video box. bindWord must run before any click,
 * because the handlers read the bound word and the tag it sets. Translations with [[...]] tokens
 * get inline icons, inflection labels are dimmed, and the vocabulary button updates local storage
 * and the server together.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.WordMoreInfoView;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the cover image and the show-details text; the vocabulary button
 * has its own listener set in initView.
 */
public class WordDialogView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View rootView;
    /**
     * Pixel size of the sentence video box, computed once in initView from the screen width.
     */
    private int coverHeight;
    private int coverWidth;

    private Dialog dialog;
    /**
     * Word from the latest bindWord call; onClick passes it to the video screen.
     */
    private WordTable word;
    /**
     * Width over height (4:3), used to derive coverHeight from coverWidth.
     */
    private float aspectRatio = 4f / 3;
    /**
     * Holds the subscriptions of the network calls made in updateVocab, so whoever owns this view
     * can dispose them together.
     */
    public CompositeDisposable disposables;//取消事件

    private RelativeLayout videoCoverLayout;
    private ImageView wordVideoCover;
    private TextView wordText;
    private ImageView addVocabButton;
    private TextView phoneticText;
    private TextView explainText;
    private TextView explainFullText;
    private TextView explainMoreText;
    private TextView exchangeText;
    private TextView sentenceTitleText;
    private SentenceAudioView sentenceAudioView;
    private SelectableTextView sentenceEnglish;
    private TextView sentenceChinese;
    private RelativeLayout sentenceImageLayout;
    private MultiSampleVideo sentenceVideo;
    private WordMoreInfoView moreInfoView;

    public WordDialogView(Context context) {
        super(context);
        initView(context);
    }

    public WordDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from each constructor, so every instance owns its own inflated layout and disposable
     * container before bindWord is called.
     */
    public void initView(Context context) {
        this.mContext = context;
        this.disposables = new CompositeDisposable();
        // Inflated with no parent, then attached at the end of this method as a child that matches
        // this view's width and wraps its height.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_word, null);
        videoCoverLayout = rootView.findViewById(R.id.video_cover_rl);
        wordVideoCover = rootView.findViewById(R.id.word_video_cover);
        wordText = rootView.findViewById(R.id.word);
        addVocabButton = rootView.findViewById(R.id.word_add_vocab);
        phoneticText = rootView.findViewById(R.id.phonetic);
        explainText = rootView.findViewById(R.id.explain);
        explainFullText = rootView.findViewById(R.id.explain_full);
        explainMoreText = rootView.findViewById(R.id.explain_more);
        exchangeText = rootView.findViewById(R.id.exchange);
        sentenceTitleText = rootView.findViewById(R.id.sentence_title);
        sentenceAudioView = rootView.findViewById(R.id.sentence_audio_view);
        sentenceAudioView.init();
        sentenceEnglish = rootView.findViewById(R.id.sentence_english);
        sentenceEnglish.setSelectTextBackColorRes(R.color.select_word_bg);
        sentenceEnglish.initSelection();
        // The audio view gets the sentence text view only after that view's selection color and
        // selection are set up.
        sentenceAudioView.setmSelectableTextView(sentenceEnglish);
        sentenceChinese = rootView.findViewById(R.id.sentence_chinese);
        sentenceImageLayout = rootView.findViewById(R.id.ll_image_item);
        sentenceVideo = rootView.findViewById(R.id.sentence_image);
        moreInfoView = rootView.findViewById(R.id.more_info_layout);

        addVocabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the WordTable set in bindWord, which sets it only while the button is
                // visible, so the flag flips on the bound word object itself.
                WordTable wordTable = (WordTable) view.getTag();
                if (wordTable.isVocab == true) {
                    wordTable.isVocab = false;
                    addVocabButton.setSelected(false);
                    // Group "2" removes the word and "1" adds it; the button's selected state is
                    // kept equal to isVocab in both branches.
                    updateVocab("2", wordTable);
                    Toasts.show("移除生词本成功");
                } else {
                    wordTable.isVocab = true;
                    addVocabButton.setSelected(true);
                    updateVocab("1", wordTable);
                    Toasts.show("添加生词本成功");
                }
            }
        });

        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The box is 60% of the screen width minus 25dp. On a 1080 px screen where dp2px gives 75,
        // the width is (1080 - 75) * 0.6 = 603 and the height is 603 / (4/3) = 452.
        coverWidth = (int) ((screenWidth - DensityUtils.dp2px(context, 25f)) * 0.6);//比例皆为占整个屏幕宽 - 25
        coverHeight = (int) ((float) coverWidth / aspectRatio);
        // The cast requires the box's parent in dialog_word to be a LinearLayout; a different
        // parent type makes it throw.
        LinearLayout.LayoutParams videLayoutParams = (LinearLayout.LayoutParams) (sentenceImageLayout.getLayoutParams());
        videLayoutParams.height = coverHeight;
        videLayoutParams.width = coverWidth;
        sentenceImageLayout.setLayoutParams(videLayoutParams);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, viewParams);
    }

    /**
     * Updates the local vocabulary store first, then sends the same group code and word_id to the
     * server on the IO scheduler. Responses and errors are ignored, so the local change and the
     * button state stay as set whatever the server returns.
     */
    private void updateVocab(String group, WordTable wordTable) {
        WordRepository.getInstance().updateVocabulary(group, wordTable);
        ForeignersApiService.INSTANCE.vocabAction(group, wordTable.word_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracked so the request can be cancelled through the shared container.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(RespData o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Replaces every bound field with values from wordTable and records it as the current word;
     * source is only passed on to the more-info view.
     */
    public void bindWord(WordTable wordTable, final String source) {
        this.word = wordTable;
        if (TextUtils.isEmpty(wordTable.thumbnail)) {
            videoCoverLayout.setVisibility(GONE);
        } else {
            videoCoverLayout.setVisibility(VISIBLE);
            ImageLoader.load(mContext, wordTable.thumbnail, wordVideoCover);
        }

        wordText.setText(wordTable.name);
        // 生词本
        if (!TextUtils.isEmpty(wordTable.word_id) && wordTable.sentences != null && wordTable.sentences.size() > 0) {
            addVocabButton.setVisibility(VISIBLE);
            addVocabButton.setTag(wordTable);
            // isVocab is read again from VocabDao on every bind, so the button shows the stored
            // state, not a value carried in the object.
            wordTable.isVocab = VocabDao.hasVocab(wordTable.word_id);
            if (wordTable.isVocab == true) {
                addVocabButton.setSelected(true);
            } else {
                addVocabButton.setSelected(false);
            }
        } else {
            addVocabButton.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(wordTable.phonetic_am)) {
            // The American phonetic is wrapped in slashes, so a value p becomes "/p/"; an empty
            // value clears the text and does not hide the view.
            phoneticText.setText("/" + wordTable.phonetic_am + "/");
        } else {
            phoneticText.setText("");
        }
        //英文例句
        setSentence(wordTable);
        //单词解释
        bindExplain(wordTable, explainText, explainMoreText, exchangeText);
        //更多信息
        moreInfoView.setWordData(wordTable);
        moreInfoView.setmSource(source);
        //交互行为
        wordVideoCover.setOnClickListener(this);
        // Listeners are set again on each bind; setting them once would be enough, since they only
        // read fields.
        explainFullText.setOnClickListener(this);
    }

    /**
     * Shows only the first sentence. With no sentences it hides the title and video box and blanks
     * the texts, audio path and translation, so nothing from a previous word stays on screen.
     */
    private void setSentence(final WordTable wordTable) {
        ArrayList<Sentence> sentences = wordTable.sentences;
        if (sentences != null && sentences.size() > 0) {
            sentenceTitleText.setVisibility(VISIBLE);
            Sentence firstSentence = sentences.get(0);
            // Each U+00A0 non-breaking space becomes an ordinary space, and the resulting string
            // is both matched and shown.
            String body = firstSentence.getBody().replace("\u00A0", " ");
            StringBuilder exSb = new StringBuilder();
            if (wordTable.exchanges != null && wordTable.exchanges.size() > 0) {
                for (String ex : wordTable.exchanges) {
                    if (!TextUtils.isEmpty(ex)) {
                        // Takes the text after the first colon, so "past:went" gives "went"; with
                        // no colon, indexOf gives -1 and the whole entry is used.
                        String normalWord = ex.substring(ex.indexOf(":") + 1);
                        exSb.append("\\b" + Pattern.quote(normalWord) + "\\b|");
                    }
                }
            }
            // The inflected forms come first in the alternation and the headword last, all
            // case-insensitive, each quoted to match literally. For exchanges ["past:went"] and
            // name "go" the pattern matches went or go. Only the first match in the sentence is
            // bolded and colored.
            exSb.append("\\b" + Pattern.quote(wordTable.name) + "\\b");
            String patternStr = exSb.toString();
            Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(body);
            final SpannableStringBuilder sentenceSpan = new SpannableStringBuilder(body);
            // A sentence that contains neither the word nor any form is shown with no highlight.
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                sentenceSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
                sentenceSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//高亮
            }
            // An empty path is passed when there is no audio URL, so the audio view is reset,
            // never left with the previous word's audio.
            if (TextUtils.isEmpty(firstSentence.audiourl)) {
                sentenceAudioView.setmAudioPath("");
            } else {
                sentenceAudioView.setmAudioPath(firstSentence.audiourl);
            }
            sentenceEnglish.setText(sentenceSpan);
            //设置翻译
            sentenceEnglish.setTrans(firstSentence.trans);
            sentenceChinese.setText(firstSentence.getInterpret());

            // The video box is shown only when the sentence has a video URL, and then the video is
            // set to loop with its thumbnail.
            if (TextUtils.isEmpty(firstSentence.videourl)) {
                sentenceImageLayout.setVisibility(GONE);
            } else {
                sentenceImageLayout.setVisibility(VISIBLE);
                sentenceVideo.setPlayPosition(10);
                sentenceVideo.setLooping(true);
                sentenceVideo.setVideo(firstSentence.videourl, firstSentence.thumbnailurl);
            }
        } else {
            // A single space, not empty text, is set on the two sentence views.
            sentenceTitleText.setVisibility(GONE);
            sentenceImageLayout.setVisibility(GONE);
            sentenceAudioView.setmAudioPath("");
            sentenceEnglish.setText(" ");
            sentenceEnglish.setTrans(null);
            sentenceChinese.setText(" ");
        }
    }

    /**
     * Fills the short translation, the full translation joined by newlines, and the inflected
     * forms, then leaves the last two collapsed. The show-details text appears only when either
     * collapsed section has content.
     */
    private void bindExplain(WordTable wordTable, TextView explainText, TextView explainMoreText, TextView exchangeText) {
        setLinkedText(explainText, wordTable.getFirstTranslations(true));
        setLinkedText(explainMoreText, wordTable.getFullTranslationsStr("\n"));
        //单词变形
        StringBuilder exBuilder = new StringBuilder();
        if (wordTable.exchanges != null && wordTable.exchanges.size() > 0) {
            for (int i = 0; i < wordTable.exchanges.size(); i++) {
                String exchangeStr = wordTable.exchanges.get(i);
                if (!TextUtils.isEmpty(exchangeStr)) {
                    exchangeStr = exchangeStr.trim();
                    // ASCII colons become full-width colons, which is the separator
                    // setColoredPrefix looks for when dimming labels.
                    exchangeStr = exchangeStr.replaceAll(":", "：");
                    exBuilder.append(exchangeStr);
                    // A newline goes after every entry except the last index.
                    if (i < wordTable.exchanges.size() - 1) {
                        exBuilder.append("\n");
                    }
                }
            }
        }
        setColoredPrefix(exchangeText, exBuilder.toString());
        // The setters above made these visible when they had text; they start collapsed and are
        // opened from onClick.
        explainMoreText.setVisibility(GONE);
        exchangeText.setVisibility(GONE);
        //【查看详解】需要满足：单词解释【 + 】或者单词变形 是有数据的
        if (TextUtils.isEmpty(explainMoreText.getText()) && TextUtils.isEmpty(exchangeText.getText())) {
            explainFullText.setVisibility(GONE);
        } else {
            explainFullText.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces each [[...]] token with an icon span over the whole token, brackets included, while
     * the underlying text stays the same. Empty input clears and hides the view.
     */
    private void setLinkedText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            //匹配 [[]] 并替换为图标
            Pattern pattern = Pattern.compile("\\[\\[.*?\\]\\]");
            Matcher matcher = pattern.matcher(text);
            final SpannableStringBuilder linkSp = new SpannableStringBuilder(text);
            // The pattern is non-greedy, so "[[a]] x [[b]]" yields two separate icons, not one
            // span from the first [[ to the last ]].
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // The name passed to createDrawable is the text between the brackets, from start +
                // 2 to end - 2.
                Drawable drawable = SpanUtils.createDrawable(mContext, text.substring(start + 2, end - 2));
                VerticalCenterImageSpan iconSpan = new VerticalCenterImageSpan(drawable);
                linkSp.setSpan(iconSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(linkSp);
        } else {
            textView.setText("");
            textView.setVisibility(GONE);
        }
    }

    /**
     * Dims each label up to and including its full-width colon. For "past：went\npp：gone" the
     * second alternative matches "past：" at the start, then the first alternative matches "\npp：",
     * because . does not cross the newline. Empty input clears and hides the view.
     */
    private void setColoredPrefix(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            //匹配换行符之后的名称
            Pattern pattern = Pattern.compile("\\n(.*?)：|(.*?)：");
            Matcher matcher = pattern.matcher(text);
            final SpannableStringBuilder linkSp = new SpannableStringBuilder(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                linkSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white_alpha_40)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(linkSp);
        } else {
            textView.setText("");
            textView.setVisibility(GONE);
        }
    }

    public void releaseVideo() {
        if (sentenceVideo != null)
            sentenceVideo.play();
    }

    /**
     * Handles only the cover image and the show-details text; any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看单词发音视频
            case R.id.word_video_cover:
                Intent intent = new Intent(mContext, WordVideoActivity.class);
                // The word is the one from the latest bindWord, sent with the pronunciation type
                // under the keys the video screen reads.
                intent.putExtra("word_key", word);
                intent.putExtra("word_video_type_key", WordVideoType.pronunciation);
                mContext.startActivity(intent);
                break;
            // 展示单词详解
            case R.id.explain_full:
                // If either section is showing, both are hidden; otherwise only the sections with
                // text are opened.
                if (explainMoreText.isShown() || exchangeText.isShown()) {
                    explainMoreText.setVisibility(GONE);
                    exchangeText.setVisibility(GONE);
                } else {
                    if (!TextUtils.isEmpty(explainMoreText.getText())) {
                        explainMoreText.setVisibility(VISIBLE);
                    }
                    if (!TextUtils.isEmpty(exchangeText.getText())) {
                        exchangeText.setVisibility(VISIBLE);
                    }
                    // The show-details text hides itself once the sections are open, and the
                    // analytics event is logged only on this opening path.
                    explainFullText.setVisibility(GONE);
                    //统计展开详解事件
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E05_A06");
                }
                break;
        }
    }
}
