/*
 * Shows the details of one word inside a scrollable layout: the headword and its phonetics, its
 * first example sentence with the keyword coloured and an optional looping video, its graded
 * explanation and inflected forms, a more-info section and a promotion button. The constructors
 * inflate the layout and attach the click and scroll listeners; bindWord then fills every part
 * from a WordTable and records the style and source that later clicks and analytics read.
 * Scrolling fades in a centre background and passes each scroll step to an outside listener.
 * Clicks go to outside listeners, open an activity or a report dialog, toggle the inflected-form
 * list, or enlarge the sentence video and reveal the sentence text with its audio. The event name
 * sent with each tracked click depends on the source string given to bindWord.
 */
package com.zaldarel.foreigners.module.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.ProfessionNames;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.util.DensityUtil;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.ScreenUtil;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.widget.ObservableScrollView;
import com.zaldarel.foreigners.widget.ReportErrorDialog;
import com.zaldarel.foreigners.widget.RoundRectLayout;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.StrokeTextView;
import com.zaldarel.foreigners.widget.WordExplainView;
import com.zaldarel.foreigners.widget.WordMoreInfoViewNew;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for several child views itself, so onClick tells them apart by view
 * id instead of each view having its own listener.
 */
public class WordDialogViewNew extends RelativeLayout implements View.OnClickListener {

    /**
     * Zoom factor for the sentence video: 70% of the screen width divided by the collapsed width
     * of 144dp; for example, a 1080 px wide screen at density 3 gives 756 / 432 = 1.75, so
     * expandImage grows the video to 1.75 times its size.
     */
    private float maxScale;


    public interface VocabListener {
        void onAddVocab(View view);
    }

    public interface ExplainVideoClickListener {
        void onExplainVideoClick();
    }

    public interface VideoPlayListener {
        void onPhoneticPlay(boolean isEn);
    }

    public interface ViewScrollListener {

        /**
         * The last argument is the fade distance in dp, not pixels, so a receiver comparing it
         * with y must convert it first.
         */
        void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy, int centerBgFadeDistance);
    }

    private Context context;
    private ViewScrollListener viewScrollListener;
    private VocabListener vocabListener;
    private ExplainVideoClickListener explainVideoClickListener;
    private VideoPlayListener videoPlayListener;
    private CourseTable lastCourse;
    private WordTable currentWord;

    private View rootView;
    private View centerBg;
    /**
     * In dp; the scroll listener converts it to pixels before comparing it with the scroll offset.
     */
    private int centerBgFadeDistance = 250;
    private ObservableScrollView scrollView;

    private WordDetailStyle style;
    private String source;
    private ReportErrorDialog reportErrorDialog;

    private StrokeTextView nameView;
    private LinearLayout phoneticLayout;
    private TextView phonetic;
    private TextView phoneticEn;
    private ImageView addVocab;
    private ImageView mouth;

    private RoundRectLayout sentenceImageLayout;
    private MultiSampleVideo sentenceVideo;

    private View simpleTranslateBg;
    private TextView simpleTranslate;
    private ImageView simpleTranslateAudio;

    private View showDetail;
    private View showDetailBtn;
    private LinearLayout topSentenceContent;
    private SentenceAudioView sentenceAudioView;
    private TextView topSentenceChinese;
    private SelectableTextView topSentenceEnglish;

    private WordExplainView explainView;

    private TextView exchange;
    private TextView explainFull;

    private WordMoreInfoViewNew moreInfoView;
    private TextView reportError;

    private TextView salesPromotionBtn;

    public void setmViewScrollListener(ViewScrollListener viewScrollListener) {
        this.viewScrollListener = viewScrollListener;
    }

    /**
     * Besides storing the listener, hands it to the more-info view, which is created during init
     * and so exists by the time this setter can be called.
     */
    public void setExplainVideoClickListener(ExplainVideoClickListener explainVideoClickListener) {
        this.explainVideoClickListener = explainVideoClickListener;
        if (moreInfoView != null) {
            moreInfoView.setmExplainVideoClickListener(explainVideoClickListener);
        }
    }

    public void setmVocabListener(VocabListener listener) {
        this.vocabListener = listener;
    }

    public void setmVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public WordDialogViewNew(Context context) {
        super(context);
        init(context);
    }

    public WordDialogViewNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public WordDialogViewNew(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Called by every constructor; it must finish before bindWord, because bindWord writes into
     * the child views found here.
     */
    public void init(Context context) {
        this.context = context;
        if (ForeignersApp.userInfo != null) {
            // Read once here, so bindExplain uses the course known when the view was built, and a
            // course change afterwards is not picked up by this instance.
            lastCourse = ForeignersApp.userInfo.last_course;
        }

        // 例句视频放大后的宽度为屏幕宽度的 70%
        maxScale = (float) (ScreenUtil.getScreenWidth(context) * 0.7) / DensityUtil.dip2px(context, 144f);
        // Inflated without a parent, so the root's layout parameters from XML are dropped; the
        // MATCH_PARENT parameters given to addView at the end supply them instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_word_new, null);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        centerBg = rootView.findViewById(R.id.center_bg);
        // Starts fully transparent; setCenterBgAlpha raises the alpha as the user scrolls down.
        centerBg.setAlpha(0f);

        nameView = (StrokeTextView) rootView.findViewById(R.id.name);
        phoneticLayout = (LinearLayout) rootView.findViewById(R.id.phonetic_layout);
        phonetic = (TextView) rootView.findViewById(R.id.phonetic);
        phoneticEn = (TextView) rootView.findViewById(R.id.phonetic_en);
        addVocab = (ImageView) rootView.findViewById(R.id.add_vocab);
        mouth = (ImageView) rootView.findViewById(R.id.mouth);


        sentenceImageLayout = (RoundRectLayout) rootView.findViewById(R.id.word_sentence_image_layout);
        sentenceImageLayout.setCornerRadius(DensityUtil.dip2px(this.context, 4));

        sentenceVideo = (MultiSampleVideo) rootView.findViewById(R.id.word_sentence_image);


        simpleTranslateBg = rootView.findViewById(R.id.simple_translate_bg);
        simpleTranslate = (TextView) rootView.findViewById(R.id.simple_translate);
        simpleTranslateAudio = (ImageView) rootView.findViewById(R.id.simple_translate_audio);

        showDetail = rootView.findViewById(R.id.show_detail);
        showDetailBtn = rootView.findViewById(R.id.show_detail_btn);
        topSentenceContent = (LinearLayout) rootView.findViewById(R.id.top_sentence_content_layout);
        sentenceAudioView = (SentenceAudioView) rootView.findViewById(R.id.top_sentence_audio_view);
        sentenceAudioView.initView();
        topSentenceChinese = (TextView) rootView.findViewById(R.id.top_sentence_chinese);
        topSentenceEnglish = (SelectableTextView) rootView.findViewById(R.id.top_sentence_english);
        topSentenceEnglish.setSelectTextBackColorRes(R.color.select_word_bg);
        topSentenceEnglish.enableSelect();
        sentenceAudioView.setmSelectableTextView(topSentenceEnglish);
        explainView = (WordExplainView) rootView.findViewById(R.id.explain_view);

        // 变形，默认隐藏，通过点击展开按钮来显示
        exchange = (TextView) rootView.findViewById(R.id.exchange);
        explainFull = (TextView) rootView.findViewById(R.id.explain_full);

        moreInfoView = (WordMoreInfoViewNew) rootView.findViewById(R.id.more_info_layout);
        reportError = (TextView) this.rootView.findViewById(R.id.report_error);
        salesPromotionBtn = (TextView) rootView.findViewById(R.id.sales_promotion_btn);

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(ScrollView v, int x, int y, int oldx, int oldy) {
                // Net effect: alpha stays 0 until the offset passes 250dp in pixels, then rises
                // over the next 180 px. At density 3 the threshold is 750 px, so y = 840 gives
                // (840 - 750) / 180 = 0.5 and any y of 930 or more gives 1.
                setCenterBgAlpha(y);
                if (y > DensityUtil.dip2px(context, centerBgFadeDistance)) {
                    setCenterBgAlpha(y - DensityUtil.dip2px(context, centerBgFadeDistance));
                } else {
                    setCenterBgAlpha(0);
                }

                if (viewScrollListener != null) {
                    viewScrollListener.onScrolled(v, x, y, oldx, oldy, centerBgFadeDistance);
                }
                // Runs on every scroll step, so the more-info view can pause its inactive videos
                // as they move.
                moreInfoView.pauseInactiveVideos();
            }

            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScrollToBottom() {
                // Only the bottom edge is tracked; reaching the top does nothing.
                trackClick("滑到最底部");
            }
        });

        phonetic.setOnClickListener(this);
        phoneticEn.setOnClickListener(this);
        addVocab.setOnClickListener(this);
        mouth.setOnClickListener(this);

        explainFull.setOnClickListener(this);

        reportError.setOnClickListener(this);
        showDetail.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    /**
     * Maps a pixel offset linearly onto alpha over 180 px and clamps at 1; for example, 90 gives
     * 0.5. The caller passes either 0 or a positive distance beyond the threshold.
     */
    private void setCenterBgAlpha(int y) {
        if (centerBg == null) {
            return;
        }
        if (y > 180) {
            centerBg.setAlpha(1f);
        } else {
            centerBg.setAlpha(y / 180f);
        }
    }


    /**
     * The word must not be null, since its name is read at once. style, currentWord and source are
     * stored first because bindPhonetics reads currentWord and the tracking methods read source.
     */
    public void bindWord(final WordTable word, String source, WordDetailStyle style) {
        // 头部
        this.style = style;
        this.currentWord = word;
        this.source = source;
        nameView.setText(word.name + " ");

        // 错误样式时，单词使用错误颜色
        if (style.mWordInfoStyle == WordDetailStyle.WordInfoStyle.ERROR) {
            nameView.setTextColor(context.getResources().getColor(R.color.learn_word_error_color));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        bindPhonetics();

        // 例句视频
        setSentenceVideo(word);

        // 释义
        bindExplain(word, explainView, exchange);

        // 更多信息
        moreInfoView.setmSource(this.source);
        moreInfoView.setWordData(word);

        // 例句音频
        this.sentenceAudioView.setStatisticsInfo(this.source, "走心例句");

        // 根据样式，设置按钮是否显示
        if (style.mBottomViewStyle != WordDetailStyle.BottomViewStyle.NORMAL) {
            addVocab.setVisibility(View.VISIBLE);
            if (word.isVocab) {
                addVocab.setSelected(true);
            } else {
                addVocab.setSelected(false);
            }
            if (TextUtils.isEmpty(word.head_videourl)) {
                mouth.setVisibility(View.GONE);
            } else {
                mouth.setVisibility(View.VISIBLE);
            }
        } else {
            addVocab.setVisibility(View.GONE);
            mouth.setVisibility(View.GONE);
        }

        bindPromotion();

    }

    /**
     * The stored promote text comes from preferences with an empty default. The button is hidden
     * only when that text is non-empty and the user is known to be VIP; otherwise it is shown with
     * that text and opens the VIP purchase screen, tagged with this page as where the purchase
     * came from.
     */
    private void bindPromotion() {
        String promoteText = (String) PreferenceUtil.get(ForeignersApp.appContext, "HOME_PROMOTE_CONFIG", "");
        if (!TextUtils.isEmpty(promoteText) && ForeignersApp.userInfo != null && ForeignersApp.userInfo.vip) {
            salesPromotionBtn.setVisibility(GONE);
        } else {
            salesPromotionBtn.setVisibility(View.VISIBLE);
            salesPromotionBtn.setText(promoteText);
            salesPromotionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BuyVipActivity.class);
                    intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "单词详情_促销");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Collapses the sentence text each time a word is bound; the show_detail click reveals it
     * again. Only the first sentence in the list is used.
     */
    private void setSentenceVideo(WordTable word) {
        topSentenceContent.setVisibility(View.GONE);
        // The short translations are joined with a full-width semicolon.
        simpleTranslate.setText(word.getSimpleTranslationsStr(false, false, "；"));

        ArrayList<Sentence> sentences = word.sentences;
        if (sentences != null && sentences.size() > 0) {
            Sentence sentence = sentences.get(0);

            // 英文例句部分
            String body = sentence.getBody().replace("\u00a0", " ");
            StringBuilder patternStr = new StringBuilder();
            if (word.exchanges != null && word.exchanges.size() > 0) {
                for (String exchange : word.exchanges) {
                    if (!TextUtils.isEmpty(exchange)) {
                        // Keeps the text after the first ':' of each exchange, or the whole string
                        // when there is none, because indexOf gives -1 and adding 1 makes it 0.
                        // For example, "past:went" adds "\b\Qwent\E\b|"; quoting makes regex
                        // characters match literally.
                        patternStr.append("\\b" + Pattern.quote(exchange.substring(exchange.indexOf(":") + 1)) + "\\b|");
                    }
                }
            }
            // The headword is always the last alternative, and the whole pattern ignores case. For
            // word "go" with exchange "past:went", the pattern matches "went" or "go" as whole
            // words, so "He went to go" colours "went".
            patternStr.append("\\b" + Pattern.quote(word.name) + "\\b");
            Pattern p = Pattern.compile(patternStr.toString(), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(body);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(body);
            // The break after the first match means only the earliest occurrence of any form is
            // coloured, whichever alternative it matches.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sentence_key_word_color)),
                        start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            }

            // 例句音频
            if (TextUtils.isEmpty(sentence.audiourl)) {
                sentenceAudioView.setmAudioPath("");
            } else {
                sentenceAudioView.setmAudioPath(sentence.audiourl);
            }

            topSentenceEnglish.setText(spannableString);
            topSentenceEnglish.setSentenceId(sentence.sid);
            topSentenceEnglish.setTrans(sentence.trans);
            // 中文例句部分
            topSentenceChinese.setText(sentence.getInterpret());


            if (!sentence.had_video) {
                // 隐藏图片
                sentenceImageLayout.setVisibility(GONE);
            } else {
                // Resets the video frame to its collapsed 144 by 108 dp. expandImage starts from
                // this size and refuses to run once the width is larger, so rebinding undoes an
                // earlier enlargement.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sentenceImageLayout.getLayoutParams();
                params.width = DensityUtil.dip2px(context, 144);
                params.height = DensityUtil.dip2px(context, 108);
                sentenceImageLayout.setLayoutParams(params);
                sentenceImageLayout.setVisibility(View.VISIBLE);
                showDetailBtn.setVisibility(View.VISIBLE);
                sentenceVideo.setPlayPosition(10);
                sentenceVideo.setLooping(true);
                sentenceVideo.setVideoSource(sentence.getSentenceVideo(), sentence.getSentenceVideoThumb());
            }
        } else {
            // With no sentences, the text views get a single space and an empty sentence id rather
            // than keeping the previous word's sentence.
            sentenceImageLayout.setVisibility(GONE);
            topSentenceEnglish.setText(" ");
            topSentenceEnglish.setSentenceId("");
            topSentenceEnglish.setTrans(null);
            topSentenceChinese.setText(" ");
        }
    }

    /**
     * British phonetics are shown with the suffix 英 and American ones with 美; each label is hidden
     * when its value is empty.
     */
    private void bindPhonetics() {
        if (currentWord == null) {
            return;
        }

        if (!TextUtils.isEmpty(currentWord.phonetic_en)) {
            phoneticEn.setVisibility(View.VISIBLE);
            phoneticEn.setText("/ " + currentWord.phonetic_en + " / 英");
            // A phrase longer than 18 characters that contains a space stacks the phonetics
            // vertically; for example, "take into account" is 17 characters and stays horizontal.
            // The orientation is only set when a British phonetic exists and otherwise stays as it
            // was.
            if (currentWord.name.length() > 18 && currentWord.name.contains(" ")) {
                phoneticLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                phoneticLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        } else {
            phoneticEn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(currentWord.phonetic_am)) {
            phonetic.setVisibility(View.VISIBLE);
            phonetic.setText("/ " + currentWord.phonetic_am + " / 美");
        } else {
            phonetic.setVisibility(View.GONE);
        }
    }

    private void bindExplain(WordTable word, WordExplainView explainView, TextView exchange) {
        CourseTable course = lastCourse;
        // Uses grade category 0 when no last course is known.
        int trans_cate = course != null ? course.trans_cate : 0;
        // 讲解
        explainView.setTranslations(null, word.getGradeTranslation(trans_cate));
        // 变式
        StringBuilder replaceStr = new StringBuilder();
        if (word.exchanges != null && word.exchanges.size() > 0) {
            for (int i = 0; i < word.exchanges.size(); i++) {
                String item = word.exchanges.get(i);
                if (!TextUtils.isEmpty(item)) {
                    // Each non-empty form is trimmed and its colons become spaces, with a newline
                    // between forms; for example, ["past:went", "pp:gone"] becomes "past went" and
                    // "pp gone" on two lines.
                    replaceStr.append(item.trim().replaceAll(":", " "));
                    if (i < word.exchanges.size() - 1) {
                        replaceStr.append("\n");
                    }
                }
            }
        }
        setHighlightedText(exchange, replaceStr.toString());
        // setHighlightedText makes a non-empty list visible, so it is hidden again here: the forms
        // start collapsed and the explain_full button expands them.
        exchange.setVisibility(GONE);
        explainFull.setText("变形");
        explainFull.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.explain_full_open), null);

        // 如果变形不存在，就隐藏展开按钮
        if (!TextUtils.isEmpty(exchange.getText())) {
            explainFull.setVisibility(VISIBLE);
        } else {
            explainFull.setVisibility(GONE);
        }
    }


    /**
     * Italicises each match of the letter pattern in the text, so in "past went" both words become
     * italic. An empty string clears the view and hides it.
     */
    private void setHighlightedText(TextView explainHigh, String oriStr) {
        if (!TextUtils.isEmpty(oriStr)) {
            explainHigh.setVisibility(View.VISIBLE);
            String patternStr = "[a-zA-z]+";
            Pattern p = Pattern.compile(patternStr);
            Matcher m = p.matcher(oriStr);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(oriStr);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            explainHigh.setText(spannableString);
        } else {
            explainHigh.setText("");
            explainHigh.setVisibility(View.GONE);
        }
    }

    /**
     * 播放单词词义的发音
     */
    public void playWordAudio() {
        // Plays the text from getZhTrans through AudioPlayer. Start slides the translation bar in,
        // while stop, completion and error all slide it back out, so the animation does not keep
        // running after a failed play.
        if (currentWord != null) {
            AudioPlayer.create(new AudioPlayer.AudioCallback() {
                @Override
                public void onStart() {
                    startWordAudioAnimation();
                }
                @Override
                public void onStop() {
                    stopWordAudioAnimation();
                }
                @Override
                public void onComplete() {
                    stopWordAudioAnimation();
                }
                @Override
                public void onProgress(int currentPosition) {

                }
                @Override
                public void onError() {
                    stopWordAudioAnimation();
                }
                @Override
                public void onDuration(long duration) {

                }
            }).play(currentWord.getZhTrans(), 1);
        }
    }

    /**
     * The speaker icon's background must be an AnimationDrawable, or the cast throws. The bar
     * enters from 27dp below over 400 ms.
     */
    public void startWordAudioAnimation() {
        slideIn(simpleTranslateBg);
        simpleTranslateAudio.setVisibility(View.VISIBLE);
        ((AnimationDrawable) simpleTranslateAudio.getBackground()).start();
    }

    /**
     * Reverses startWordAudioAnimation: stops the frame animation, hides the icon and slides the
     * bar down 27dp over 300 ms.
     */
    private void stopWordAudioAnimation() {
        ((AnimationDrawable) simpleTranslateAudio.getBackground()).stop();
        simpleTranslateAudio.setVisibility(View.GONE);
        slideOut(simpleTranslateBg);
    }

    private void slideOut(View view) {
        // Translation is reset before each slide, so an animation interrupted halfway does not
        // leave the start point wrong.
        view.setTranslationY(0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, DensityUtil.dip2px(context, 27));
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    private void slideIn(View view) {
        view.setTranslationY(DensityUtil.dip2px(context, 27));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", DensityUtil.dip2px(context, 27), 0);
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }

    public void pauseSentenceVideo() {
        if (sentenceVideo != null) {
            sentenceVideo.pauseVideo();
        }
    }

    public void pauseMoreInfo() {
        if (moreInfoView != null) {
            // Delegates to the more-info view's bindVideos.
            moreInfoView.bindVideos();
        }
    }

    public void resumeMoreInfo() {
        if (moreInfoView != null) {
            // Delegates to the more-info view's playFirstMoreSentence.
            moreInfoView.playFirstMoreSentence();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phonetic view shows the American form, so it reports false; phonetic_en reports
            // true for British.
            case R.id.phonetic:
                trackClick("音标旁的喇叭_美音");
                if (videoPlayListener != null) {
                    videoPlayListener.onPhoneticPlay(false);
                }
                break;
            case R.id.phonetic_en:
                trackClick("音标旁的喇叭_英音");
                if (videoPlayListener != null) {
                    videoPlayListener.onPhoneticPlay(true);
                }
                break;
            case R.id.explain_full:
                // Toggles on the visibility of the forms. Expanding always logs the event and
                // switches the label to 收起, but shows the forms only if they have text.
                if (exchange.getVisibility() == VISIBLE) {
                    // 收起
                    exchange.setVisibility(GONE);
                    explainFull.setText("变形");
                    Drawable explainArrow = getResources().getDrawable(R.mipmap.explain_full_open);
                    explainFull.setCompoundDrawablesWithIntrinsicBounds(null, null, explainArrow, null);
                } else {
                    // 展开
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E05_A06");
                    if (!TextUtils.isEmpty(exchange.getText())) {
                        exchange.setVisibility(VISIBLE);
                    }
                    explainFull.setText("收起");
                    Drawable explainArrow = getResources().getDrawable(R.mipmap.explain_full_close);
                    explainFull.setCompoundDrawablesWithIntrinsicBounds(null, null, explainArrow, null);
                }
                break;
            case R.id.add_vocab:
                if (vocabListener != null) {
                    vocabListener.onAddVocab(v);
                }
                break;
            case R.id.report_error: {
                trackClick("单词报错");
                // Does nothing without a word id. The dialog is created once, reused for later
                // words, and not shown again while it is already open.
                if (currentWord == null || TextUtils.isEmpty(currentWord.word_id)) {
                    break;
                }
                if (reportErrorDialog == null) {
                    reportErrorDialog = new ReportErrorDialog(context, R.style.common_dialog_style);
                }
                if (!reportErrorDialog.isShowing()) {
                    reportErrorDialog.setWordId(currentWord.word_id).show();
                }
                break;
            }
            case R.id.mouth: {
                // Tracking happens only when a head video exists, the same rule bindWord uses to
                // show this button. The word itself is sent in the intent extras.
                if (currentWord == null || TextUtils.isEmpty(currentWord.head_videourl)) {
                    break;
                }
                trackClick("右侧看大头");
                MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A03", "单词详情页");
                Intent intent = new Intent(context, WordVideoActivity.class);
                intent.putExtra("word_key", currentWord);
                intent.putExtra("word_video_type_key", WordVideoType.mouth);
                context.startActivity(intent);
                break;
            }
            case R.id.show_detail:
                if (currentWord != null) {
                    trackClick("例句图片查看大图");
                    trackProfession();
                    // The enlargement runs on every click but stops by itself once the frame is
                    // already large. The text reveal, audio start and translation bar slide-out
                    // happen only on the first click after a bind, while the sentence text is
                    // still hidden.
                    expandImage(sentenceImageLayout);
                    if (topSentenceContent != null && topSentenceContent.getVisibility() == GONE) {
                        stopWordAudioAnimation();
                        showDetailBtn.setVisibility(GONE);
                        topSentenceContent.setVisibility(View.VISIBLE);
                        sentenceAudioView.play();
                    }
                }
                break;
        }
    }



    /**
     * Reused for every enlargement; its update listeners are cleared before each run, so only the
     * listener for the current view changes layout.
     */
    private ValueAnimator sizeAnimator;

    // 将例句视频区域从原始大小放大到 maxScale 倍
    private void expandImage(final View view) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        final int width = params.width;
        final int height = params.height;
        if (width > DensityUtil.dip2px(context, 144)) {
            return;
        }

        if (sizeAnimator == null) {
            sizeAnimator = new ValueAnimator();
            sizeAnimator.setFloatValues(1, maxScale);
            sizeAnimator.setDuration(300);
            sizeAnimator.setInterpolator(new LinearInterpolator());
            sizeAnimator.setEvaluator(null);
        } else {
            sizeAnimator.removeAllUpdateListeners();
        }

        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = (int) (height * value);
                params.width = (int) (width * value);
                view.setLayoutParams(params);
            }
        };
        sizeAnimator.setTarget(null);
        sizeAnimator.addUpdateListener(animatorUpdateListener);
        sizeAnimator.start();
    }

    /**
     * Chooses the event by source: 搜索 gives E09_A12, 学习 or 复习 give E09_A14, and any other source,
     * null included, gives E11_A17. The argument is the event label. Calling equals on the literal
     * keeps a null source from throwing.
     */
    private void trackClick(String s) {
        if ("搜索".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A12", s);
            return;
        }

        if ("学习".equals(source) || "复习".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A14", s);
            return;
        }

        MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A17", s);
    }

    /**
     * Logs the user's profession name only for the 学习 source, sending an empty label when no user
     * info is loaded.
     */
    private void trackProfession() {
        if ("学习".equals(this.source)) {
            String profession = ForeignersApp.userInfo != null ? ProfessionNames.NAMES.get(Integer.valueOf(ForeignersApp.userInfo.profession)) : "";
            MobclickAgent.onEvent(ForeignersApp.appContext, "E16_A03", profession);
        }

    }

    /**
     * Scrolls vertically to the given pixel offset and always sets the horizontal offset to 0.
     */
    public void setScrollViewPosition(int i) {
        scrollView.scrollTo(0, i);
    }
}
