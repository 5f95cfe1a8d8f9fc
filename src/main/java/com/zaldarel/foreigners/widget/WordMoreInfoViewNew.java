/*
 * A vertical panel that shows the extra study material for one WordTable: mnemonic text, three
 * optional video players (short assist, reality assist and explain), the first example sentence
 * with the word form highlighted, etyma, more example sentences, collocations, synonyms, antonyms
 * and similar words. initViews inflates the layout once and wires every control. Callers should
 * set the source with setmSource before setWordData, which clears old children, fills each section
 * or hides it, and then calls bindVideos to choose free or VIP badges and hand URLs to the
 * players. One onClick method handles the buttons by view id, and every playback start first posts
 * a STOP SentenceAudioEvent on EventBus.
 */
package com.zaldarel.foreigners.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.EtymaDetail;
import com.zaldarel.foreigners.data.bean.NewSentence;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordExplainVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.main.WordDialogViewNew;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.util.DensityUtil;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.ScreenUtil;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener itself so that the many buttons registered in initViews and
 * bindVideos share one dispatch keyed on view id.
 */
public class WordMoreInfoViewNew extends LinearLayout implements View.OnClickListener {

    private View inflatedView;
    private Context context;
    private LinearLayout moreSentenceLayout;
    private LinearLayout moreSentenceItemLayout;
    private LinearLayout assistLayout;
    private LinearLayout shortAssistLayout;
    private RoundRectLayout shortAssistThumbnailLayout;
    private ImageView shortAssistThumbnail;
    private TextView shortAssist;
    private ImageView shortAssistVip;
    private MyJZVideoPlayer shortAssistVideo;
    private LinearLayout shortAssistNoFreeNumLayout;
    private TextView shortAssistBuyVip;
    private ImageView shortAssistVideoDetail;
    private LinearLayout realityAssistLayout;
    private RoundRectLayout realityAssistThumbnailLayout;
    private ImageView realityAssistThumbnail;
    private ImageView realityAssistVip;
    private MyJZVideoPlayer realityAssistVideo;
    private LinearLayout realityAssistNoFreeNumLayout;
    private TextView realityAssistBuyVip;
    private ImageView realityAssistVideoDetail;
    private SentenceAudioView sentenceAudioView;
    private LinearLayout wordSentenceLayout;
    private TextView sentenceChinese;
    private SelectableTextView sentenceEnglish;
    private RoundRectLayout sentenceImageLayout;
    private MultiSampleVideo sentenceImage;
    private LinearLayout etymaLayout;
    private EtymaView etymaView;
    private LinearLayout explainVideoLayout;
    private TextView explainVideoContent;
    private RoundRectLayout explainVideoThumbnailLayout;
    private ImageView explainVideoThumbnail;
    private ImageView explainVideoVip;
    private MyJZVideoPlayer explainAssistVideo;
    private LinearLayout explainAssistNoFreeNumLayout;
    private TextView explainAssistBuyVip;
    private ImageView explainAssistVideoDetail;
    private LinearLayout collocationsLayout;
    private LinearLayout collocationsItemLayout;
    private TextView collocationsItemMoreBtn;
    private LinearLayout collocationsItemMoreLayout;
    private LinearLayout synonymLayout;
    private LinearLayout synonymItemLayout;
    private LinearLayout antonymLayout;
    private LinearLayout antonymItemLayout;
    private LinearLayout similarLayout;
    private LinearLayout similarItemLayout;
    /**
     * Analytics and report label that decides which event id the track methods use; null falls
     * through to their last branches.
     */
    private String source;

    /**
     * 短助记视频大图布局
     */
    private RelativeLayout shortAssistBigLayout;

    /**
     * 短助记视频大图前面的封面图
     */
    private ImageView shortAssistSmallThumbnail;

    /**
     * Holds the cover shown before playback; tapping it hides this layout and shows the big layout
     * that holds the player, and every bind returns to this small state.
     */
    private RelativeLayout shortAssistSmallLayout;

    private LinearLayout realityAssistBuyVipBottom;

    private MarqueeTextView realityAssistBuyVipTip;

    /**
     * 真人助记视频大图布局
     */
    private RelativeLayout realityAssistBigLayout;

    /**
     * 真人助记视频大图前面的封面图
     */
    private ImageView realityAssistSmallThumbnail;

    private RelativeLayout realityAssistSmallLayout;

    private LinearLayout shortAssistBuyVipBottom;

    private MarqueeTextView shortAssistBuyVipTip;


    /**
     * The word currently bound; null until setWordData runs, and onClick ignores every tap while
     * it is null.
     */
    private WordTable word;
    /**
     * Ratio of 70% of the screen width to 144dp, applied to the sentence image box; scaledWidth
     * and scaledHeight size the three big player layouts.
     */
    private float scale;
    private int scaledWidth;
    private int scaledHeight;

    private RelativeLayout explainAssistBigLayout;

    private ImageView explainAssistSmallThumbnail;

    private RelativeLayout explainAssistSmallLayout;

    private LinearLayout explainAssistBuyVipBottom;

    private MarqueeTextView explainAssistBuyVipTip;

    /**
     * Notified in onClick just before the explain video activity is started.
     */
    private WordDialogViewNew.ExplainVideoClickListener explainVideoClickListener;

    public void setmExplainVideoClickListener(WordDialogViewNew.ExplainVideoClickListener explainVideoClickListener) {
        this.explainVideoClickListener = explainVideoClickListener;
    }


    /**
     * Every constructor ends in initViews, so all child views exist and are wired right after
     * construction, whichever constructor the inflater picks.
     */
    public WordMoreInfoViewNew(Context context) {
        super(context);
        initViews(context);
    }

    public WordMoreInfoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WordMoreInfoViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs once per instance: computes the sizes, finds each child in the inflated tree,
     * configures the three players and their overlays, and only at the end attaches the tree to
     * this layout.
     */
    private void initViews(Context context) {
        this.context = context;
        // For example, on a 1080px-wide screen where dp2px(144) returns 432, scale = 756 / 432 =
        // 1.75.
        scale = (float) (ScreenUtil.getScreenWidth(this.context) * 0.7) / DensityUtil.dp2px(this.context, 144.0F);
        scaledWidth = (int) (ScreenUtil.getScreenWidth(this.context) * 0.7);
        // Integer math gives a tall 9:16 box: 756 * 16 / 9 = 12096 / 9 = 1344px.
        scaledHeight = scaledWidth * 16 / 9;
        // Inflating with a null root gives the root view no layout params from its XML, which is
        // why explicit MATCH_PARENT/WRAP_CONTENT params are supplied when it is added at the end.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.view_word_more_info_new, null);

        moreSentenceLayout = inflatedView.findViewById(R.id.more_sentence_layout);
        moreSentenceItemLayout = inflatedView.findViewById(R.id.more_sentence_item_layout);

        assistLayout = inflatedView.findViewById(R.id.assist_layout);

        shortAssist = inflatedView.findViewById(R.id.short_assist);
        shortAssistLayout = inflatedView.findViewById(R.id.short_assist_layout);
        shortAssistThumbnailLayout = inflatedView.findViewById(R.id.short_assist_thumbnail_layout);
        shortAssistThumbnailLayout.setCornerRadius(DensityUtil.dp2px(this.context, 4.0F));
        // A 500 ms LayoutTransition animates changes to this container's children, such as the
        // visibility swaps that onClick and setWordData make.
        LayoutTransition shortAssistVideoTransition = new LayoutTransition();
        shortAssistVideoTransition.setDuration(500);
        shortAssistThumbnailLayout.setLayoutTransition(shortAssistVideoTransition);
        shortAssistSmallLayout = inflatedView.findViewById(R.id.short_assist_small_layout);
        shortAssistSmallThumbnail = inflatedView.findViewById(R.id.short_assist_small_thumbnail);
        shortAssistBigLayout = inflatedView.findViewById(R.id.short_assist_big_layout);
        // setScaleSize needs scaledWidth and scaledHeight, which are computed above, so it must
        // not be called earlier.
        setScaleSize(shortAssistBigLayout);
        shortAssistThumbnail = inflatedView.findViewById(R.id.short_assist_thumbnail);
        shortAssistVip = inflatedView.findViewById(R.id.short_assist_vip);
        shortAssistVideo = inflatedView.findViewById(R.id.short_assist_video);
        shortAssistBuyVipBottom = inflatedView.findViewById(R.id.short_assist_buy_vip_bottom);
        shortAssistBuyVipTip = inflatedView.findViewById(R.id.short_assist_buy_vip_tip);
        shortAssistBuyVipTip.setText("普通用户每日可免费看5个");


        shortAssistNoFreeNumLayout = inflatedView.findViewById(R.id.short_assist_no_free_num_layout);
        shortAssistBuyVip = inflatedView.findViewById(R.id.short_assist_buy_vip);
        shortAssistVideoDetail = inflatedView.findViewById(R.id.short_assist_video_detail);

        // The player's own play button logs the tap, then starts playback only if
        // canPlayAssistVideo approves the bound word, posting STOP first so that sentence audio
        // does not play over the video.
        shortAssistVideo.setPlayBtnClickListener(new MyJZVideoPlayer.PlayBtnClickListener() {
            @Override
            public void onPlayBtnClick() {
                trackAssistEvent("漫画助记");
                if (ForeignersApp.canPlayAssistVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    shortAssistVideo.startPlayback();
                }
            }
        });
        // Returning true consumes every touch that reaches this overlay, so touches never pass
        // through it to the views behind it while it is shown.
        shortAssistNoFreeNumLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each of these listeners routes to this view's onClick, which tells them apart by id.
        shortAssistSmallLayout.setOnClickListener(this);
        shortAssistVideoDetail.setOnClickListener(this);
        shortAssistBuyVip.setOnClickListener(this);
        shortAssistBuyVipBottom.setOnClickListener(this);


        realityAssistLayout = inflatedView.findViewById(R.id.reality_assist_layout);
        realityAssistThumbnailLayout = inflatedView.findViewById(R.id.reality_assist_thumbnail_layout);
        realityAssistThumbnailLayout.setCornerRadius(DensityUtil.dp2px(this.context, 4.0F));
        LayoutTransition trans2 = new LayoutTransition();
        trans2.setDuration(500);
        realityAssistThumbnailLayout.setLayoutTransition(trans2);
        realityAssistSmallLayout = inflatedView.findViewById(R.id.reality_assist_small_layout);
        realityAssistSmallThumbnail = inflatedView.findViewById(R.id.reality_assist_small_thumbnail);
        realityAssistBigLayout = inflatedView.findViewById(R.id.reality_assist_big_layout);
        setScaleSize(realityAssistBigLayout);
        realityAssistThumbnail = inflatedView.findViewById(R.id.reality_assist_thumbnail);
        realityAssistVip = inflatedView.findViewById(R.id.reality_assist_vip);
        realityAssistVideo = inflatedView.findViewById(R.id.reality_assist_video);
        realityAssistBuyVipBottom = inflatedView.findViewById(R.id.reality_assist_buy_vip_bottom);
        realityAssistBuyVipTip = inflatedView.findViewById(R.id.reality_assist_buy_vip_tip);
        realityAssistBuyVipTip.setText("普通用户每日可免费看5个");

        realityAssistNoFreeNumLayout = inflatedView.findViewById(R.id.reality_assist_no_free_num_layout);
        realityAssistBuyVip = inflatedView.findViewById(R.id.reality_assist_buy_vip);
        realityAssistVideoDetail = inflatedView.findViewById(R.id.reality_assist_video_detail);

        // Same gate as the short player: canPlayAssistVideo decides, and only the analytics label
        // differs.
        realityAssistVideo.setPlayBtnClickListener(new MyJZVideoPlayer.PlayBtnClickListener() {
            @Override
            public void onPlayBtnClick() {
                trackAssistEvent("真人助记");
                if (ForeignersApp.canPlayAssistVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    realityAssistVideo.startPlayback();
                }
            }
        });

        // Consumes every touch, exactly like the short overlay.
        realityAssistNoFreeNumLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        realityAssistSmallLayout.setOnClickListener(this);
        realityAssistVideoDetail.setOnClickListener(this);
        realityAssistBuyVip.setOnClickListener(this);
        realityAssistBuyVipBottom.setOnClickListener(this);

        sentenceAudioView = inflatedView.findViewById(R.id.sentence_audio_view);
        // When sentence audio starts while the image box is still hidden, the box is shown and
        // stopSentenceVideo runs; setSentence hides the box on every bind, so this happens at the
        // first play after each bind.
        sentenceAudioView.setmPlayListener(new SentenceAudioView.PlayListener() {
            @Override
            public void onPlayStarted() {
                if (sentenceImageLayout.getVisibility() == View.GONE) {
                    sentenceImageLayout.setVisibility(View.VISIBLE);
                    stopSentenceVideo();
                }
            }

            @Override
            public void onPlayStopped() {

            }
        });

        sentenceAudioView.initView();
        wordSentenceLayout = inflatedView.findViewById(R.id.word_sentence_layout);
        sentenceChinese = inflatedView.findViewById(R.id.sentence_chinese);
        sentenceEnglish = inflatedView.findViewById(R.id.sentence_english);
        // The English sentence supports word selection highlighted with select_word_bg, and the
        // audio view gets the same text view so it can work with that text.
        sentenceEnglish.setSelectTextBackColorRes(R.color.select_word_bg);
        sentenceEnglish.initSelection();
        sentenceAudioView.setmSelectableTextView(sentenceEnglish);

        sentenceImageLayout = inflatedView.findViewById(R.id.ll_image_item);
        sentenceImageLayout.setCornerRadius(DensityUtil.dp2px(this.context, 4.0F));
        sentenceImage = inflatedView.findViewById(R.id.sentence_image);
        // This cast to LinearLayout.LayoutParams requires ll_image_item to sit in a LinearLayout;
        // its width and height from XML are multiplied by scale, so a 432px width becomes 756px at
        // scale 1.75.
        LayoutParams layoutParams = (LayoutParams) sentenceImageLayout.getLayoutParams();
        layoutParams.width = (int) (layoutParams.width * scale);
        layoutParams.height = (int) (layoutParams.height * scale);
        sentenceImageLayout.setLayoutParams(layoutParams);

        etymaLayout = inflatedView.findViewById(R.id.etyma_layout);
        etymaView = inflatedView.findViewById(R.id.etyma_view);
        explainVideoLayout = inflatedView.findViewById(R.id.explain_video_layout);
        explainVideoContent = inflatedView.findViewById(R.id.explain_video_content);
        explainVideoThumbnailLayout = inflatedView.findViewById(R.id.explain_video_thumbnail_layout);
        explainVideoThumbnailLayout.setCornerRadius(DensityUtil.dp2px(this.context, 4.0F));
        LayoutTransition trans3 = new LayoutTransition();
        trans3.setDuration(500);
        explainVideoThumbnailLayout.setLayoutTransition(trans3);
        explainAssistSmallLayout = inflatedView.findViewById(R.id.explain_assist_small_layout);
        explainAssistSmallThumbnail = inflatedView.findViewById(R.id.explain_assist_small_thumbnail);
        explainAssistBigLayout = inflatedView.findViewById(R.id.explain_assist_big_layout);
        setScaleSize(explainAssistBigLayout);
        explainVideoThumbnail = inflatedView.findViewById(R.id.explain_video_thumbnail);
        explainVideoVip = inflatedView.findViewById(R.id.explain_video_vip);
        // Kept hidden until setExplainVideo finds explain content.
        explainVideoLayout.setVisibility(GONE);
        explainAssistVideo = inflatedView.findViewById(R.id.explain_assist_video);
        explainAssistBuyVipBottom = inflatedView.findViewById(R.id.explain_assist_buy_vip_bottom);
        explainAssistBuyVipTip = inflatedView.findViewById(R.id.explain_assist_buy_vip_tip);
        explainAssistBuyVipTip.setText("普通用户每日可免费看5个");

        explainAssistNoFreeNumLayout = inflatedView.findViewById(R.id.explain_assist_no_free_num_layout);
        explainAssistBuyVip = inflatedView.findViewById(R.id.explain_assist_buy_vip);
        explainAssistVideoDetail = inflatedView.findViewById(R.id.explain_assist_video_detail);

        // The explain player is gated by canPlayExplainVideo rather than the assist check.
        explainAssistVideo.setPlayBtnClickListener(new MyJZVideoPlayer.PlayBtnClickListener() {
            @Override
            public void onPlayBtnClick() {
                trackAssistEvent("讲堂");
                if (ForeignersApp.canPlayExplainVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    explainAssistVideo.startPlayback();
                }
            }
        });


        explainAssistNoFreeNumLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        explainAssistSmallLayout.setOnClickListener(this);
        explainAssistVideoDetail.setOnClickListener(this);
        explainAssistBuyVip.setOnClickListener(this);
        explainAssistBuyVipBottom.setOnClickListener(this);


        collocationsLayout = inflatedView.findViewById(R.id.collocations_layout);
        collocationsItemLayout = inflatedView.findViewById(R.id.collocations_item_layout);
        collocationsItemMoreBtn = inflatedView.findViewById(R.id.collocations_item_more_btn);
        collocationsItemMoreLayout = inflatedView.findViewById(R.id.collocations_item_more_layout);
        synonymLayout = inflatedView.findViewById(R.id.synonym_layout);
        synonymItemLayout = inflatedView.findViewById(R.id.synonym_item_layout);
        antonymLayout = inflatedView.findViewById(R.id.antonym_layout);
        antonymItemLayout = inflatedView.findViewById(R.id.antonym_item_layout);
        similarLayout = inflatedView.findViewById(R.id.similar_layout);
        similarItemLayout = inflatedView.findViewById(R.id.similar_item_layout);

        // The collocations button reveals the hidden phrases through onClick.
        collocationsItemMoreBtn.setOnClickListener(this);

        LayoutParams layoutParams1 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated tree becomes this layout's child here, after all wiring is done.
        addView(inflatedView, layoutParams1);
    }

    /**
     * Gives a big player layout the 9:16 box from initViews; the cast requires the view's parent
     * to be a RelativeLayout, or a ClassCastException is thrown.
     */
    private void setScaleSize(View view){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
        view.setLayoutParams(layoutParams);
    }


    /**
     * 判断视图的可见性
     */
    private boolean isViewVisible(View view, boolean isCompletelyVisible) {
        // getLocalVisibleRect fills scrollBounds with the on-screen part of the view, in the
        // view's own coordinates.
        Rect scrollBounds = new Rect();
        view.getLocalVisibleRect(scrollBounds);

        if (isCompletelyVisible) {
            // For a 300px-tall view with its top 150px scrolled away, the rect runs from 150 to
            // 300, so this returns false.
            return scrollBounds.top == 0 && scrollBounds.bottom == view.getHeight();
        } else {
            // This only checks that the rect lies within 0 and the view's height, so the same 150
            // to 300 rect returns true.
            return scrollBounds.top >= 0 && scrollBounds.bottom <= view.getHeight();
        }

    }

    /**
     * For each of the three players that is playing, pauses it when its thumbnail container fails
     * the partial visibility check; players that are not playing are not touched.
     */
    public void pauseInactiveVideos() {
        if (shortAssistThumbnailLayout != null && shortAssistVideo.isInPlayingState()) {
            if (!isViewVisible(shortAssistThumbnailLayout, false)) {
                shortAssistVideo.pausePlayback();
            }
        }
        if (realityAssistThumbnailLayout != null && realityAssistVideo.isInPlayingState()) {
            if (!isViewVisible(realityAssistThumbnailLayout, false)) {
                realityAssistVideo.pausePlayback();
            }
        }
        if (explainVideoThumbnailLayout != null && explainAssistVideo.isInPlayingState()) {
            if (!isViewVisible(explainVideoThumbnailLayout, false)) {
                explainAssistVideo.pausePlayback();
            }
        }
    }

    /**
     * Must be set before setWordData, because setWordData passes source to the audio view and to
     * each new sentence view when they are built.
     */
    public void setmSource(String source) {
        this.source = source;
    }

    /**
     * Rebinds the whole panel: it tears down old children, hides the panel for a null word,
     * otherwise fills or hides each section in turn, and ends with bindVideos.
     */
    public void setWordData(WordTable word) {
        this.word = word;

        if (sentenceAudioView != null) {
            sentenceAudioView.setReportParams(source, "走心例句");
        }

        // Old sentence views are stopped before removal so their playback does not continue after
        // they are gone; the trailing more view is not a WordSentenceViewNew and is simply
        // removed.
        while (moreSentenceItemLayout.getChildCount() > 0) {
            View view = moreSentenceItemLayout.getChildAt(0);
            if (view instanceof WordSentenceViewNew) {
                ((WordSentenceViewNew) view).stopPlayback();
            }
            moreSentenceItemLayout.removeView(view);
        }

        // These loops cast every child to WordSynonymView, so these layouts must hold nothing
        // else; setSynonym and setAntonym only add that type.
        while (synonymItemLayout.getChildCount() > 0) {
            WordSynonymView wordSynonymView = (WordSynonymView) synonymItemLayout.getChildAt(0);
            wordSynonymView.stopPlayback();
            synonymItemLayout.removeView(wordSynonymView);
        }
        while (antonymItemLayout.getChildCount() > 0) {
            WordSynonymView wordSynonymView = (WordSynonymView) antonymItemLayout.getChildAt(0);
            wordSynonymView.stopPlayback();
            antonymItemLayout.removeView(wordSynonymView);
        }

        // The teardown runs before this check, so even a null word leaves no old sentence or
        // synonym players running; the early return also skips bindVideos.
        if (word == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Becomes true if any of the short text, short video or reality video exists, and decides
        // the whole assist block's visibility at the end.
        boolean assistVisible = false;
        if (!TextUtils.isEmpty(word.short_assist)) {
            shortAssist.setVisibility(VISIBLE);
            // The order matters: strong tags are replaced first, so the strong tag that the u
            // replacement inserts stays bold; "a<u>b</u>" becomes "a<strong><font
            // color="#ffa440">b</font></strong>".
            String assistText = word.short_assist.replaceAll("<strong>", "<font color=\"#c3c324\">")
                    .replaceAll("</strong>", "</font>").replaceAll("<u>", "<strong><font color=\"#ffa440\">")
                    .replaceAll("</u>", "</font></strong>");
            shortAssist.setText(Html.fromHtml(assistText));
            assistVisible = true;
        } else {
            shortAssist.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(word.short_assist_video)) {
            // The cover prefers sa_h_thumbnail and the small image prefers short_assist_thumbnail,
            // and each falls back to the other, so one non-empty value fills both.
            String thumb = word.sa_h_thumbnail;
            if (TextUtils.isEmpty(thumb)) {
                thumb = word.short_assist_thumbnail;
            }

            String smallThumb = word.short_assist_thumbnail;
            if (TextUtils.isEmpty(smallThumb)) {
                smallThumb = word.sa_h_thumbnail;
            }

            // Resets to the small cover on every bind, so a player expanded for a previous word
            // starts collapsed again.
            shortAssistThumbnailLayout.setVisibility(VISIBLE);
            ImageLoader.load(context, smallThumb, shortAssistSmallThumbnail);/*初始展示小图*/
            ImageLoader.load(context, thumb, shortAssistThumbnail);/*预先加载播放后的封面图*/
            shortAssistSmallLayout.setVisibility(View.VISIBLE);
            shortAssistBigLayout.setVisibility(View.GONE);
            assistVisible = true;
        } else {
            shortAssistThumbnailLayout.setVisibility(GONE);
            ImageLoader.load(context, "", shortAssistSmallThumbnail);
            ImageLoader.load(context, "", shortAssistThumbnail);
        }
        // The short section is shown if either its text or its video is present.
        if (shortAssist.getVisibility() == VISIBLE || shortAssistThumbnailLayout.getVisibility() == VISIBLE) {
            shortAssistLayout.setVisibility(VISIBLE);
        } else {
            shortAssistLayout.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(word.assistVideo)) {

            // Here the preferences are the reverse of the short assist: the cover prefers
            // assistThumbnail, and the small image prefers a_h_thumbnail.
            String thumb = word.assistThumbnail;
            if (TextUtils.isEmpty(thumb)) {
                thumb = word.a_h_thumbnail;
            }

            String smallThumb = word.a_h_thumbnail;
            if (TextUtils.isEmpty(smallThumb)) {
                smallThumb = word.assistThumbnail;
            }

            realityAssistLayout.setVisibility(VISIBLE);
            ImageLoader.load(context, smallThumb, realityAssistSmallThumbnail);/*初始展示小图*/
            ImageLoader.load(context, thumb, realityAssistThumbnail);/*预先加载播放后的封面图*/
            realityAssistSmallLayout.setVisibility(View.VISIBLE);
            realityAssistBigLayout.setVisibility(View.GONE);
            assistVisible = true;
        } else {
            realityAssistLayout.setVisibility(GONE);
            ImageLoader.load(context, "", realityAssistSmallThumbnail);
            ImageLoader.load(context, "", realityAssistThumbnail);
        }
        if (!assistVisible) {
            assistLayout.setVisibility(GONE);
        } else {
            assistLayout.setVisibility(VISIBLE);
        }

        /*设置讲堂视频*/
        setExplainVideo(word.videoExplain);


        /*句子*/
        setSentence(word);


        /*词根词缀*/

        if (word.etyma != null && !TextUtils.isEmpty(word.etyma.getExplain())) {
            // Assigns type codes "1", "2" and "3" to prefix, stem and suffix on the word's own
            // etyma objects before etymaView gets them; parts that are null are skipped.
            if (word.etyma.prefix != null) {
                word.etyma.prefix.setType("1");
            }
            if (word.etyma.stem != null) {
                word.etyma.stem.setType("2");
            }
            if (word.etyma.suffix != null) {
                word.etyma.suffix.setType("3");
            }

            // The click listener is set and the view reset before the new data, so nothing from
            // the previous word carries over.
            etymaView.setEtymaClickListener(etymaClickListener);
            etymaView.reset();
            etymaView.setShowSpecialTag(false);
            etymaView.setEtymaData(word.etyma, word.name, word.getFirstTranslationsFirstMeans(false));

            etymaLayout.setVisibility(VISIBLE);
        } else {
            etymaLayout.setVisibility(GONE);
        }


        if (word.newMoreSentences != null && word.newMoreSentences.size() > 0) {
            moreSentenceLayout.setVisibility(VISIBLE);

            for (int i = 0; i < word.newMoreSentences.size(); i++) {
                NewSentence sentence = word.newMoreSentences.get(i);
                WordSentenceViewNew wordSentenceView = new WordSentenceViewNew(context);
                wordSentenceView.setReportParams(source);
                // A single sentence gets index 0; with several they get 1-based indexes, so three
                // sentences get 1, 2 and 3.
                if (word.newMoreSentences.size() == 1) {
                    wordSentenceView.setSentenceData(0, word.name, sentence, word.exchanges);
                } else {
                    wordSentenceView.setSentenceData(i + 1, word.name, sentence, word.exchanges);
                }
                // Only the first two are shown; with 5 sentences, 2 are visible and 3 are hidden.
                if (i >= 2) {
                    wordSentenceView.setVisibility(View.GONE);
                }
                moreSentenceItemLayout.addView(wordSentenceView);
            }

            // The more view is added only when something is hidden and always after the sentences,
            // so child 0 of the layout is always a sentence view.
            if (word.newMoreSentences.size() > 2) {
                WordSentenceMoreView view = new WordSentenceMoreView(context);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loop also makes this more view itself visible, which is why it is
                        // hidden again only after the loop.
                        for (int i = 0; i < moreSentenceItemLayout.getChildCount(); i++) {
                            View childAt = moreSentenceItemLayout.getChildAt(i);
                            childAt.setVisibility(View.VISIBLE);
                        }
                        v.setVisibility(View.GONE);
                    }
                });
                moreSentenceItemLayout.addView(view);
            }
        } else {
            moreSentenceLayout.setVisibility(GONE);
        }

        /*词组*/
        setPhrase(word.phraseList);

        /*同义词*/
        setSynonym(word.synonymList);
        /*反义词*/
        setAntonym(word.antonymList);
        /*相似词*/
        setSimilar(word.similarList);

        bindVideos();
    }


    /**
     * Removes the view from whichever ViewGroup is its parent, which need not be this layout; a
     * view with no parent is left as is.
     */
    @Override
    public void removeView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Applies free or VIP state and the player URLs for each video that the bound word has; it
     * reads ForeignersApp state on every call, so calling it again reflects current status.
     */
    public void bindVideos() {

        if (word == null) return;

        /*短助记*/
        if (!TextUtils.isEmpty(word.short_assist_video)) {
            // A free video shows the free badge and bottom buy bar and hides the lock overlay; a
            // non-free one hides the bar and shows the overlay unless the user is VIP.
            if (ForeignersApp.isAssistVideoFree(word)) {
                shortAssistVip.setImageResource(R.mipmap.assist_video_free);
                shortAssistNoFreeNumLayout.setVisibility(GONE);
                shortAssistBuyVipBottom.setVisibility(VISIBLE);
            } else {
                shortAssistVip.setImageResource(R.mipmap.assist_video_vip);
                shortAssistBuyVipBottom.setVisibility(GONE);
                // A null userInfo counts as non-VIP here, so the overlay is shown.
                if (ForeignersApp.userInfo != null && ForeignersApp.userInfo.vip) {
                    shortAssistNoFreeNumLayout.setVisibility(GONE);

                } else {
                    shortAssistNoFreeNumLayout.setVisibility(VISIBLE);
                    shortAssistBuyVip.setOnClickListener(this);
                }
            }

            // Detaches the cover ImageView from its current parent before passing it to
            // setThumbImageView; Android refuses to add a view that already has a parent.
            removeView(shortAssistThumbnail);
            shortAssistVideo.setUrls(this.word.short_assist_video);
            shortAssistVideo.setThumbImageView(shortAssistThumbnail);
        }

        /*助记*/
        if (!TextUtils.isEmpty(this.word.assistVideo)) {
            // Same free, VIP and overlay rules as the short assist, for the reality player.
            if (ForeignersApp.isAssistVideoFree(word)) {
                realityAssistVip.setImageResource(R.mipmap.assist_video_free);
                realityAssistNoFreeNumLayout.setVisibility(View.GONE);
                realityAssistBuyVipBottom.setVisibility(VISIBLE);
            } else {
                realityAssistVip.setImageResource(R.mipmap.assist_video_vip);
                realityAssistBuyVipBottom.setVisibility(GONE);
                if (ForeignersApp.userInfo != null && ForeignersApp.userInfo.vip) {
                    realityAssistNoFreeNumLayout.setVisibility(GONE);
                } else {
                    realityAssistNoFreeNumLayout.setVisibility(VISIBLE);
                    realityAssistBuyVip.setOnClickListener(this);
                }
            }

            removeView(realityAssistThumbnail);
            realityAssistVideo.setUrls(this.word.assistVideo);
            realityAssistVideo.setThumbImageView(realityAssistThumbnail);
        }

        /*讲堂*/
        if (this.word.videoExplain != null && !TextUtils.isEmpty(this.word.videoExplain.getExplain_content())) {
            // The condition matches setExplainVideo's, so the explain player is bound only when
            // its section is shown.
            if (ForeignersApp.isExplainVideoFree(word)) {
                explainVideoVip.setImageResource(R.mipmap.assist_video_free);
                explainAssistNoFreeNumLayout.setVisibility(View.GONE);
                explainAssistBuyVipBottom.setVisibility(VISIBLE);
            } else {
                explainVideoVip.setImageResource(R.mipmap.assist_video_vip);
                explainAssistBuyVipBottom.setVisibility(GONE);
                if (ForeignersApp.userInfo != null && ForeignersApp.userInfo.vip) {
                    explainAssistNoFreeNumLayout.setVisibility(GONE);
                } else {
                    explainAssistNoFreeNumLayout.setVisibility(VISIBLE);
                    explainAssistBuyVip.setOnClickListener(this);
                }
            }

            removeView(explainVideoThumbnail);
            // The explain player's URL comes from explain_videouri, and its cover is
            // explainVideoThumbnail.
            explainAssistVideo.setUrls(this.word.videoExplain.explain_videouri);
            explainAssistVideo.setThumbImageView(explainVideoThumbnail);
        }
    }

    /**
     * Shows only the first sentence in word.sentences, with the first whole-word match of the word
     * or one of its forms colored; a null or empty list hides the section and blanks its fields.
     */
    private void setSentence(WordTable word) {
        // Hidden on every bind; only the audio view's play listener shows it again.
        sentenceImageLayout.setVisibility(GONE);

        ArrayList<Sentence> sentences = word.sentences;
        if (sentences != null && sentences.size() > 0) {
            wordSentenceLayout.setVisibility(VISIBLE);
            Sentence sentence = sentences.get(0);
            // getBody must return non-null; non-breaking spaces are turned into plain spaces
            // before matching and display.
            String text = sentence.getBody().replace("\u00a0", " ");

            // Holds one whole-word alternative per non-empty exchange entry; null and empty
            // entries are skipped.
            StringBuilder exchangeValue = new StringBuilder();
            if (word.exchanges != null && word.exchanges.size() > 0) {
                for (String exchange : word.exchanges) {
                    if (!TextUtils.isEmpty(exchange)) {
                        // Takes the text after the first ':'. If there is no ':', indexOf returns
                        // -1, so the whole entry is used. Entries are quoted, so they match
                        // literally.
                        exchangeValue.append("\\b" + Pattern.quote(exchange.substring(exchange.indexOf(":") + 1)) + "\\b|");
                    }
                }
            }
            // The word itself goes last, with no trailing '|', so the pattern is always valid. For
            // exchanges ["p:went", "d:gone"] and name "go" the pattern matches went, gone or go
            // as whole words, case-insensitively.
            exchangeValue.append("\\b" + Pattern.quote(word.name) + "\\b");
            // CASE_INSENSITIVE lets a capitalized form at the start of a sentence match; word.name
            // must be non-null, since Pattern.quote fails on null.
            Pattern p = Pattern.compile(exchangeValue.toString(), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Only the earliest match is colored; in "Go where he went" with name "go" and
            // exchange "went", only "Go" at index 0 is colored.
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sentence_key_word_color)),
                        start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // A null or empty audiourl both become the same value, so setmAudioPath never receives
            // null.
            if (TextUtils.isEmpty(sentence.audiourl)) {
                sentenceAudioView.setmAudioPath("");
            } else {
                sentenceAudioView.setmAudioPath(sentence.audiourl);
            }

            sentenceEnglish.setText(ssb);
            sentenceEnglish.setSentenceId(sentence.sid);
            sentenceEnglish.setTrans(sentence.trans);
            sentenceChinese.setText(sentence.getInterpret());

            // Video data is set only for sentences that have a video; the image box stays hidden
            // until audio playback starts.
            if (sentence.had_video) {
                sentenceImage.setPlayPosition(11);
                sentenceImage.setLooping(true);
                sentenceImage.setVideoData(sentence.getSentenceVideo(), sentence.getSentenceVideoThumb());
            }
        } else {
            // Blanks the text, sentence id and translation so nothing from the previous word stays
            // selectable or playable.
            wordSentenceLayout.setVisibility(GONE);
            sentenceEnglish.setText(" ");
            sentenceEnglish.setSentenceId("");
            sentenceEnglish.setTrans(null);
            sentenceChinese.setText(" ");
        }
    }


    /**
     * Shows the explain section only when explain content is non-empty, loads its cover and small
     * image, and resets it to the small state.
     */
    public void setExplainVideo(WordVideoExplain videoExplain) {
        if (videoExplain != null && !TextUtils.isEmpty(videoExplain.getExplain_content())) {
            explainVideoLayout.setVisibility(VISIBLE);
            explainVideoContent.setText(videoExplain.getExplain_content());
            ImageLoader.load(context, videoExplain.explain_thumbnailuri, explainVideoThumbnail);/*预先加载播放后的封面图*/
            ImageLoader.load(context,videoExplain.explain_h_thumbnailuri,explainAssistSmallThumbnail);/*预先加载小图*/
            explainAssistSmallLayout.setVisibility(View.VISIBLE);
            explainAssistBigLayout.setVisibility(View.GONE);
        } else {
            explainVideoLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows at most three phrases directly and puts the rest in a hidden layout behind the more
     * button; a null or empty list hides the section.
     */
    public void setPhrase(ArrayList<String> list) {
        // Both containers are emptied first, so repeated calls do not stack phrases.
        collocationsItemLayout.removeAllViews();
        collocationsItemMoreLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            collocationsLayout.setVisibility(VISIBLE);

            for (int i = 0; i < list.size(); i++) {
                if (i >= 3) {
                    break;
                }
                String keyValue = list.get(i);
                WordPhraseView wordPhraseView = new WordPhraseView(context);
                wordPhraseView.setPhrase(keyValue);
                collocationsItemLayout.addView(wordPhraseView);
            }

            // With 5 phrases, 3 are shown here and 2 go into the hidden layout; the button makes
            // them visible in onClick.
            if (list.size() > 3) {
                collocationsItemMoreBtn.setVisibility(View.VISIBLE);
                collocationsItemMoreLayout.setVisibility(View.GONE);
                for (int i = 3; i < list.size(); i++) {
                    String keyValue = list.get(i);
                    WordPhraseView wordPhraseView = new WordPhraseView(context);
                    wordPhraseView.setPhrase(keyValue);
                    collocationsItemMoreLayout.addView(wordPhraseView);
                }
            } else {
                collocationsItemMoreBtn.setVisibility(GONE);
                collocationsItemMoreLayout.setVisibility(GONE);
            }

        } else {
            collocationsLayout.setVisibility(GONE);
        }
    }

    /**
     * Adds one WordSynonymView per entry, each tagged with the label that names this list; null or
     * empty hides the section.
     */
    public void setSynonym(ArrayList<String> list) {
        synonymItemLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            synonymLayout.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                String keyValue = list.get(i);
                WordSynonymView wordSynonymView = new WordSynonymView(context);
                wordSynonymView.setSynonym(keyValue);
                wordSynonymView.setEventName("同义词");
                synonymItemLayout.addView(wordSynonymView);
            }
        } else {
            synonymLayout.setVisibility(GONE);
        }
    }

    /**
     * Same as setSynonym, but for antonymItemLayout and with the antonym label.
     */
    public void setAntonym(ArrayList<String> list) {
        antonymItemLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            antonymLayout.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                String keyValue = list.get(i);
                WordSynonymView wordSynonymView = new WordSynonymView(context);
                wordSynonymView.setSynonym(keyValue);
                wordSynonymView.setEventName("反义词");
                antonymItemLayout.addView(wordSynonymView);
            }
        } else {
            antonymLayout.setVisibility(GONE);
        }
    }

    /**
     * Same as setSynonym, but for similarItemLayout and with the similar-word label.
     */
    public void setSimilar(ArrayList<String> list) {
        similarItemLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            similarLayout.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                String keyValue = list.get(i);
                WordSynonymView wordSynonymView = new WordSynonymView(context);
                wordSynonymView.setSynonym(keyValue);
                wordSynonymView.setEventName("相似词");
                similarItemLayout.addView(wordSynonymView);
            }
        } else {
            similarLayout.setVisibility(GONE);
        }
    }


    /**
     * 停止播放例句
     */
    public void stopSentenceVideo() {
        // Acts only when the sentence video view exists and is visible.
        if (sentenceImage != null && sentenceImage.getVisibility() == View.VISIBLE) {
            sentenceImage.stopPlayback();
        }
    }

    /**
     * 播放第一条例句
     */
    public void playFirstMoreSentence() {
        // The cast is valid because child 0 is always a sentence view when the layout has
        // children.
        if (moreSentenceItemLayout != null && moreSentenceItemLayout.getChildCount() > 0) {
            WordSentenceViewNew sentenceViewNew = (WordSentenceViewNew) moreSentenceItemLayout.getChildAt(0);
            sentenceViewNew.playAudio();
        }
    }


    @Override
    public void onClick(View v) {
        // Every button is ignored until a word is bound.
        if (word == null) return;
        switch (v.getId()) {
            // Shows the phrases beyond the first three and hides the button.
            case R.id.collocations_item_more_btn:
                collocationsItemMoreBtn.setVisibility(View.GONE);
                collocationsItemMoreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.reality_assist_video_detail:
                MobclickAgent.onEvent(context, "E05_A01", source);
                // The play count grows only for a logged-in non-VIP user; a null userInfo skips
                // it, unlike bindVideos, which treats null as non-VIP.
                if (ForeignersApp.userInfo != null && !ForeignersApp.userInfo.vip) {
                    // The stored count is read as an Integer with default 0 and written back plus
                    // one, so 4 becomes 5.
                    int playTimes = (Integer) PreferenceUtil.get(ForeignersApp.appContext, "ASSIST_VIDEO_PLAY_TIMES", 0);
                    PreferenceUtil.put(ForeignersApp.appContext, "ASSIST_VIDEO_PLAY_TIMES", playTimes + 1);
                }
                trackWordEvent("页面中真人助记");
                trackAssistVideoEvent("真人助记");
                // word_key carries the whole WordTable, which putExtra accepts only as a
                // Serializable or Parcelable value, and word_video_type_key picks which video the
                // screen shows.
                Intent intent = new Intent(context, WordVideoActivity.class);
                intent.putExtra("word_key", word);
                intent.putExtra("word_video_type_key", WordVideoType.assist);
                context.startActivity(intent);
                break;
            case R.id.short_assist_video_detail:
                MobclickAgent.onEvent(context, "E05_A01", source);
                if (ForeignersApp.userInfo != null && !ForeignersApp.userInfo.vip) {
                    int playTimes = (Integer) PreferenceUtil.get(ForeignersApp.appContext, "ASSIST_VIDEO_PLAY_TIMES", 0);
                    PreferenceUtil.put(ForeignersApp.appContext, "ASSIST_VIDEO_PLAY_TIMES", playTimes + 1);
                }
                trackWordEvent("页面中漫画助记");
                trackAssistVideoEvent("漫画助记");
                Intent assistVideoIntent = new Intent(context, WordVideoActivity.class);
                assistVideoIntent.putExtra("word_key", word);
                assistVideoIntent.putExtra("word_video_type_key", WordVideoType.short_assist);
                context.startActivity(assistVideoIntent);
                break;
            // Each buy button opens the same page, and the from label tells the section and the
            // button apart.
            case R.id.short_assist_buy_vip_bottom:
                openBuyVipPage("单词详情_漫画助记_开通会员");
                break;
            case R.id.short_assist_buy_vip:
                openBuyVipPage("单词详情_漫画助记_解锁会员");
                break;
            case R.id.reality_assist_buy_vip_bottom:
                openBuyVipPage("单词详情_真人助记_开通会员");
                break;
            case R.id.reality_assist_buy_vip:
                openBuyVipPage("单词详情_真人助记_解锁会员");
                break;
            case R.id.explain_assist_video_detail:
                // The listener runs before the explain activity starts, and both happen only when
                // the word has videoExplain.
                if (word != null && word.videoExplain != null) {
                    trackWordEvent("页面中彩蛋");
                    if(explainVideoClickListener!=null){
                        explainVideoClickListener.onExplainVideoClick();
                    }
                    Intent explainVideoIntent = new Intent(context, WordExplainVideoActivity.class);
                    explainVideoIntent.putExtra("word_key", word);
                    context.startActivity(explainVideoIntent);
                }
                break;
            case R.id.explain_assist_buy_vip_bottom:
                openBuyVipPage("单词详情_讲堂_开通会员");
                break;
            case R.id.explain_assist_buy_vip:
                openBuyVipPage("单词详情_讲堂_解锁会员");
                break;
            // The big layout is shown even if the gate refuses playback; only startPlayback
            // depends on canPlayExplainVideo.
            case R.id.explain_assist_small_layout:
                explainAssistSmallLayout.setVisibility(View.GONE);
                explainAssistBigLayout.setVisibility(View.VISIBLE);
                trackAssistEvent("讲堂");
                if (ForeignersApp.canPlayExplainVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    explainAssistVideo.startPlayback();
                }
                break;
            // Mirrors the short player's play button, after first swapping from the small cover to
            // the big layout.
            case R.id.short_assist_small_layout:
                shortAssistSmallLayout.setVisibility(View.GONE);
                shortAssistBigLayout.setVisibility(View.VISIBLE);
                trackAssistEvent("漫画助记");
                if (ForeignersApp.canPlayAssistVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    shortAssistVideo.startPlayback();
                }
                break;
            // Same swap and gate for the reality player.
            case R.id.reality_assist_small_layout:
                realityAssistSmallLayout.setVisibility(View.GONE);
                realityAssistBigLayout.setVisibility(View.VISIBLE);
                trackAssistEvent("真人助记");
                if (ForeignersApp.canPlayAssistVideo(word)) {
                    EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                    realityAssistVideo.startPlayback();
                }
                break;
        }
    }

    /**
     * Opens the buy page with a from label naming the section and button.
     */
    private void openBuyVipPage(String from) {
        Intent intent = new Intent(context, BuyVipActivity.class);
        intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", from);
        context.startActivity(intent);
    }

    /**
     * Reads word when a click happens, so it always uses the word bound at that moment, and posts
     * a SHOW event with the etyma item and the word id.
     */
    private EtymaView.EtymaClickListener etymaClickListener = new EtymaView.EtymaClickListener() {
        @Override
        public void onEtymaClick(EtymaDetail etymaItem) {
            ShowEtymaListEvent event = new ShowEtymaListEvent(ShowEtymaListEvent.ShowEtymaListAction.SHOW);
            event.setEtymaDetail(etymaItem);
            event.setWordId(word.word_id);
            EventBus.getDefault().post(event);
            trackWordEvent("词根词缀点击");
        }
    };


    /**
     * Picks the event id by source: "搜索" uses E09_A12, "学习" or "复习" uses E09_A14, and any other
     * value, including null, uses E11_A17.
     */
    private void trackWordEvent(String content) {
        if ("搜索".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A12", content);
        } else if ("学习".equals(source) || "复习".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A14", content);
        } else {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A17", content);
        }

    }

    /**
     * Same three-way split with other ids: "搜索" uses E14_A11, "学习" and "复习" use E14_A09, and any
     * other source, including null, uses E14_A12.
     */
    private void trackAssistEvent(String content) {
        if ("搜索".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A11", content);
        } else if (!"学习".equals(source) && !"复习".equals(source)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A12", content);
        } else {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A09", content);
        }
    }

    private void trackAssistVideoEvent(String content) {
        // Logs only when a word is bound and both assistVideo and short_assist_video are
        // non-empty.
        if (word == null || TextUtils.isEmpty(word.assistVideo) || TextUtils.isEmpty(word.short_assist_video))
            return;
        MobclickAgent.onEvent(ForeignersApp.appContext, "E13_A08", content);
    }

}
