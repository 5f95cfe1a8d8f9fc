/*
 * Word detail section shown under a word, with up to four blocks: memory aids (a formatted short
 * text plus short and long video thumbnails), the etymology view, numbered extra example
 * sentences, and a native banner ad. setWordData rebuilds every block from a WordTable. It hides
 * each block that has no data, or the whole view when the word is null. Call setmSource first,
 * because both the banner and the analytics in onClick branch on source. Tapping a thumbnail logs
 * analytics and opens WordVideoActivity with the word and the video type. Tapping an etymology
 * part posts a ShowEtymaListEvent on the default EventBus.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.EtymaDetail;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class WordMoreInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;

    private WordTable word;

    //助记
    private LinearLayout assistLayout;
    private LinearLayout contentAssistTitle;
    private TextView shortAssistText;
    private LinearLayout videoAssistTitle;
    private LinearLayout shortAssistLayout;
    private RelativeLayout shortAssistThumbnailLayout;
    private ImageView shortAssistThumbnail;
    private TextView shortAssistVideoDuration;
    private RelativeLayout assistThumbnailLayout;
    private ImageView assistThumbnail;
    private TextView assistVideoDuration;

    //词源
    private LinearLayout etymaLayout;
    private EtymaView etymaView;
    private TextView sameEtymaWordsView;

    //该词更多例句
    private LinearLayout sentenceMoreLayout;
    private View sentenceMoreLayoutDivider;

    //学习页面增加广告
    private View bannerContainerDivider;
    private FrameLayout bannerContainer;
    /**
     * Only stored by its setter and returned by its getter; refreshBanner neither reads nor
     * changes it.
     */
    private boolean bannerContainerVisiable = false;

    private String source;

    /**
     * Reads word.word_id when tapped, so it relies on setWordData having set word; EtymaView
     * receives this listener only once a word with an etymology is bound.
     */
    private EtymaView.EtymaClickListener etymaClickListener = new EtymaView.EtymaClickListener() {
        @Override
        public void onEtymaClick(EtymaDetail etyma) {
            ShowEtymaListEvent showEtymaDialogEvent = new ShowEtymaListEvent(ShowEtymaListEvent.ShowEtymaListAction.SHOW);
            showEtymaDialogEvent.setEtyma(etyma);
            showEtymaDialogEvent.setTitle(word.word_id);
            EventBus.getDefault().post(showEtymaDialogEvent);
        }
    };

    private OnClickListener etymaTagClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the stem set in setWordData, or null when the word has no etymology, and
            // in that case the tap is ignored.
            EtymaDetail etymaTag = (EtymaDetail) view.getTag();
            if (etymaTag == null) {
                return;
            }
            ShowEtymaListEvent showEtymaDialogEvent = new ShowEtymaListEvent(ShowEtymaListEvent.ShowEtymaListAction.SHOW);
            showEtymaDialogEvent.setEtyma(etymaTag);
            showEtymaDialogEvent.setTitle(word.word_id);
            EventBus.getDefault().post(showEtymaDialogEvent);
        }
    };

    public WordMoreInfoView(Context context) {
        super(context);
        initView(context);
    }

    public WordMoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordMoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout inflated by initView; the detail and learn variants supply their own.
     */
    protected int getLayoutResId() {
        return R.layout.view_word_more_info;
    }

    private void initView(Context context) {
        this.context = context;

        // getLayoutResId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them. Inflating with a null
        // parent drops the layout root's size attributes, which is why explicit MATCH_PARENT by
        // WRAP_CONTENT params are supplied when the view is added below.
        rootView = LayoutInflater.from(this.context).inflate(getLayoutResId(), null);
        assistLayout = rootView.findViewById(R.id.assist_layout);
        contentAssistTitle = rootView.findViewById(R.id.content_assist_title);
        shortAssistText = rootView.findViewById(R.id.short_assist);
        videoAssistTitle = rootView.findViewById(R.id.video_assist_title);
        shortAssistLayout = rootView.findViewById(R.id.short_assist_layout);
        shortAssistThumbnailLayout = rootView.findViewById(R.id.short_assist_thumbnail_layout);
        shortAssistThumbnailLayout.setVisibility(GONE);
        shortAssistThumbnail = rootView.findViewById(R.id.short_assist_thumbnail);
        shortAssistVideoDuration = rootView.findViewById(R.id.short_assist_video_duration);
        assistThumbnailLayout = rootView.findViewById(R.id.assist_thumbnail_layout);
        assistThumbnail = rootView.findViewById(R.id.assist_thumbnail);
        assistVideoDuration = rootView.findViewById(R.id.assist_video_duration);
        etymaLayout = rootView.findViewById(R.id.etyma_layout);

        etymaView = rootView.findViewById(R.id.etyma_view);
        sameEtymaWordsView = rootView.findViewById(R.id.get_same_etyma_words);
        sameEtymaWordsView.setOnClickListener(etymaTagClickListener);

        sentenceMoreLayout = rootView.findViewById(R.id.sentence_more_layout);
        sentenceMoreLayoutDivider = rootView.findViewById(R.id.sentence_more_layout_divider);

        findBannerViews();

        //点击事件
        shortAssistThumbnailLayout.setOnClickListener(this);
        assistThumbnailLayout.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    private void findBannerViews() {
        bannerContainerDivider = rootView.findViewById(R.id.banner_container_divider);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.banner_container);
    }

    public void setmSource(String mSource) {
        source = mSource;
    }

    public void setWordData(WordTable word) {
        this.word = word;

        // Clears the sentences of the previous word. Child 0 of the layout is kept, and every
        // later child is cast to WordSentenceView and reset so that its EventBus registrations are
        // released before removal. This runs before the null check, so a null word also leaves no
        // stale rows.
        while (sentenceMoreLayout.getChildCount() > 1) {
            WordSentenceView wordSentenceView = (WordSentenceView) sentenceMoreLayout.getChildAt(1);
            wordSentenceView.reset();
            sentenceMoreLayout.removeView(wordSentenceView);
        }

        if (word == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // 助记
        int moreInfoNumber = 0;
        if (!TextUtils.isEmpty(word.short_assist)) {
            shortAssistText.setVisibility(VISIBLE);
            String short_assist_content = word.short_assist;
            // Rewrites the highlight tags for Html.fromHtml: each strong span is also coloured
            // white, and each underline span becomes a bold span in orange #ffa440.
            short_assist_content = short_assist_content.replaceAll("<strong>", "<strong><font color=\"#ffffff\">");
            short_assist_content = short_assist_content.replaceAll("</strong>", "</font></strong>");
            short_assist_content = short_assist_content.replaceAll("<u>", "<strong><font color=\"#ffa440\">");
            short_assist_content = short_assist_content.replaceAll("</u>", "</font></strong>");
            shortAssistText.setText(Html.fromHtml(short_assist_content));
            moreInfoNumber++;
        } else {
            shortAssistText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(word.short_assist_video)) {
            String sa_thumbnail = word.short_assist_thumbnail;
            // Falls back to the sa_h_thumbnail image when the short thumbnail is empty.
            if (TextUtils.isEmpty(sa_thumbnail)) {
                sa_thumbnail = word.sa_h_thumbnail;
            }
            shortAssistThumbnailLayout.setVisibility(VISIBLE);
            shortAssistVideoDuration.setText(word.saduration);
            ImageLoader.load(context, sa_thumbnail, shortAssistThumbnail);
            moreInfoNumber++;
        } else {
            shortAssistThumbnailLayout.setVisibility(GONE);
            ImageLoader.load(context, "", shortAssistThumbnail);
        }

        // The short-assist block and its title show when either the text or the short video is
        // present.
        if (shortAssistText.getVisibility() == VISIBLE || shortAssistThumbnailLayout.getVisibility() == VISIBLE) {
            contentAssistTitle.setVisibility(VISIBLE);
            shortAssistLayout.setVisibility(VISIBLE);
        } else {
            contentAssistTitle.setVisibility(GONE);
            shortAssistLayout.setVisibility(GONE);
        }
        // contentAssistTitle is set again in both branches here, so it shows when either the long
        // video or the short-assist content is present.
        if (!TextUtils.isEmpty(word.assistVideo)) {
            contentAssistTitle.setVisibility(VISIBLE);
            assistThumbnailLayout.setVisibility(VISIBLE);
            assistVideoDuration.setText(word.aduration);
            ImageLoader.load(context, word.assistThumbnail, assistThumbnail);
            moreInfoNumber++;
            videoAssistTitle.setVisibility(VISIBLE);
        } else {
            contentAssistTitle.setVisibility(shortAssistLayout.getVisibility());
            assistThumbnailLayout.setVisibility(GONE);
            ImageLoader.load(context, "", assistThumbnail);
            videoAssistTitle.setVisibility(GONE);
        }

        // moreInfoNumber counts the aid items present (short text, short video, long video), from
        // 0 to 3. With none, the assist block and the divider above the sentences are hidden. The
        // sentence step below can still hide that divider when there are no extra sentences.
        if (moreInfoNumber == 0) {
            assistLayout.setVisibility(GONE);
            sentenceMoreLayoutDivider.setVisibility(GONE);
        } else {
            assistLayout.setVisibility(VISIBLE);
            sentenceMoreLayoutDivider.setVisibility(VISIBLE);
        }

        // 词源
        if (word.etyma != null && !TextUtils.isEmpty(word.etyma.getExplain())) {
            // Prefix, stem and suffix get types "1", "2" and "3" before binding; null parts are
            // skipped.
            if (word.etyma.prefix != null) word.etyma.prefix.setType("1");
            if (word.etyma.stem != null) word.etyma.stem.setType("2");
            if (word.etyma.suffix != null) word.etyma.suffix.setType("3");
            etymaView.setEtymaClickListener(etymaClickListener);
            etymaView.hideExplainLeft();
            etymaView.setShowSpecialTag(false);
            etymaView.bindEtyma(word.etyma, word.name, word.getFirstTranslationsFirstMeans(false));
            // The same-etymology link appears only when the stem has detail, and the stem is
            // stored as the view's tag for etymaTagClickListener.
            if (word.etyma.stem != null && !TextUtils.isEmpty(word.etyma.stem.getDetail())) {
                sameEtymaWordsView.setVisibility(VISIBLE);
                sameEtymaWordsView.setTag(word.etyma.stem);
            } else {
                sameEtymaWordsView.setVisibility(GONE);
            }
            etymaLayout.setVisibility(VISIBLE);
        } else {
            // Clearing the tag turns a later tap into a no-op instead of opening the previous
            // word's stem.
            sameEtymaWordsView.setTag(null);
            etymaLayout.setVisibility(GONE);
        }

        // 更多例句
        if (word.moreSentences != null && word.moreSentences.size() > 0) {
            sentenceMoreLayout.setVisibility(VISIBLE);
            // Rows are numbered from 1. Each new WordSentenceView registers on EventBus in its
            // constructor, and the removal loop at the top of this method undoes that through
            // reset.
            for (int index = 0; index < word.moreSentences.size(); index++) {
                Sentence sentence = word.moreSentences.get(index);
                WordSentenceView wordSentenceView = new WordSentenceView(context);
                wordSentenceView.bindSentence((index + 1) + "", word.name, sentence, word.exchanges);
                sentenceMoreLayout.addView(wordSentenceView);
            }
        } else {
            sentenceMoreLayoutDivider.setVisibility(GONE);
            sentenceMoreLayout.setVisibility(GONE);
        }

        // 广告
        refreshBanner(false);
    }

    public View getBannerContainer() {
        return bannerContainer;
    }

    public boolean getBannerContainerVisiable() {
        return this.bannerContainerVisiable;
    }

    public void setBannerContainerVisiable(boolean visiable) {
        this.bannerContainerVisiable = visiable;
    }

    public void refreshBanner(boolean refresh) {
        // Banners apply only to the two sources that onClick maps to the review and new-words
        // events. For any other source, the banner views keep their current visibility.
        if (!("学习".equals(source) || "复习".equals(source))) {
            return;
        }
        // The banner shows when nobody is signed in or the user is not VIP, and PangolinManager
        // allows ads. The native ad is loaded into the container only when refresh is true.
        if ((ForeignersApp.user == null || !ForeignersApp.user.vip) && PangolinManager.INSTANCE.allowLoadReward()) {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainerDivider.setVisibility(View.VISIBLE);
            if (refresh) {
                PangolinManager.INSTANCE.loadNativeBannerAd(context, PangolinManager.BANNER_NATIVE_LEARN_BOTTOM_CODE_ID, bannerContainer);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
            bannerContainerDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps can arrive before any word is bound, and the intents below need the word.
        if (word == null) return;
        int id = view.getId();
        String eventName = "";
        // Maps source to an analytics event name. An unknown or null source leaves the name empty,
        // which skips the AnalyticsManager event while the Umeng E05_A01 event is still sent.
        if ("复习".equals(source)) {
            eventName = "Click_video_review";
        } else if ("学习".equals(source)) {
            eventName = "Click_video_newwords";
        } else if ("搜索".equals(source)) {
            eventName = "Click_video_search";
        } else if ("生词本".equals(source)) {
            eventName = "Click_video_vocabulary";
        } else if ("视频列表".equals(source)) {
            eventName = "Click_video_list";
        }
        switch (id) {
            case R.id.short_assist_thumbnail_layout:
                // 点击播放短助记
                MobclickAgent.onEvent(context, "E05_A01", source);
                if (word != null&&!TextUtils.isEmpty(eventName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_name", word.name);
                    AnalyticsManager.INSTANCE.logEvent(eventName, bundle);
                }
                // Opens the video player with the whole word and the type of video to play; the
                // long-video branch below differs only in that type.
                Intent intent = new Intent(context, WordVideoActivity.class);
                intent.putExtra("word_key", word);
                intent.putExtra("word_video_type_key", WordVideoType.short_assist);
                context.startActivity(intent);
                break;
            case R.id.assist_thumbnail_layout:
                // 点击播放长助记
                MobclickAgent.onEvent(context, "E05_A01", source);
                if (word != null&&!TextUtils.isEmpty(eventName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_name", word.name);
                    AnalyticsManager.INSTANCE.logEvent(eventName, bundle);
                }
                Intent assistVideoIntent = new Intent(context, WordVideoActivity.class);
                assistVideoIntent.putExtra("word_key", word);
                assistVideoIntent.putExtra("word_video_type_key", WordVideoType.assist);
                context.startActivity(assistVideoIntent);
                break;
            default:
                break;
        }
    }
}
