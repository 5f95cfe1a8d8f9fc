/*
 * Turns a list of word records into swipeable learning cards and drives each card through a fixed
 * sequence of stages. A card first plays the word's video. A tap or the end of the video opens a
 * multiple-choice question over the example sentence. Wrong answers reveal the Chinese sentence
 * and then the explanation, and a right answer reveals everything and the next-word buttons.
 * `WordCardHolder` is cached in each card view's tag and keeps the bound `WordTable` in
 * `wordName`'s tag; the holder's methods read that word and its `learnProgress` to decide what to
 * show. Results leave through the listener interfaces.
 */
package com.zaldarel.foreigners.module.learn.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.guide.GuideHelper;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.StackBlur;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.widget.LearnSelectAnswerView;
import com.zaldarel.foreigners.widget.ReportErrorDialog;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.SmartScrollView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.WaveView;
import com.zaldarel.foreigners.widget.WordMoreInfoView;
import com.zaldarel.foreigners.widget.card.CardAdapter;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card adapter whose data is a plain list of `WordTable`; every view-related piece of work is done
 * by the per-view `WordCardHolder` below.
 */
public class LearnCardAdapter extends CardAdapter {

    /**
     * Receives per-answer loading signals and the final result when the user moves to the next
     * word; every call is null-checked, so it may be absent.
     */
    private AnswerListener learnListener;
    private Context context;
    /**
     * Starts as an empty list, so `getCount` is 0 until `setWords` is called; `setWords` may also
     * replace it with null.
     */
    private ArrayList<WordTable> words = new ArrayList<>();
    /**
     * Created when the adapter is built, so it posts to the looper of the constructing thread; it
     * is used only to delay the first-learn guide.
     */
    private Handler handler = new Handler();

    /**
     * Read once in the constructor with a default of true, so changing the preference later does
     * not affect an adapter that already exists.
     */
    private boolean autoPlaySentence;
    // 生词本
    private WordSubmitListener vocabListener;
    private BannerListener bannerListener;
    private ReadingListener readListener;

    public LearnCardAdapter(Context context, AnswerListener learnListener) {
        this.learnListener = learnListener;
        this.context = context;
        autoPlaySentence = (boolean) PreferenceUtil.get(ForeignersApp.instance, "auto_play_sentence_switch", true);
    }

    public void setVocabListener(WordSubmitListener listener) {
        vocabListener = listener;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void setReadListener(ReadingListener listener) {
        readListener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to that list show up on the next
     * bind or count.
     */
    public void setWords(ArrayList<WordTable> words) {
        this.words = words;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.card_item_learn;
    }

    /**
     * A null list counts as zero cards instead of failing.
     */
    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    /**
     * Returns null for a null list, but an index outside the list still throws from
     * `ArrayList.get`.
     */
    @Override
    public Object getItem(int pos) {
        return words != null ? words.get(pos) : null;
    }

    /**
     * Builds the holder once per inflated view and reuses it from the view tag, so the lookups and
     * listener wiring in the constructor run only once per view, not on every bind.
     */
    @Override
    public void bindView(final View view, int position) {
        WordCardHolder holder = (WordCardHolder) view.getTag();
        if (holder == null) {
            holder = new WordCardHolder(view);
            view.setTag(holder);
        }
        holder.bindWord(words.get(position));
    }

    /**
     * Owns one card view and its learning state machine. The stage lives in the bound word's
     * `learnProgress`: 0 video, 1 answering, 2 one wrong answer, 3 two or more wrong answers, 4
     * answered right. Most methods first read the word back from `wordName`'s tag and do nothing
     * when no word is bound.
     */
    public class WordCardHolder {

        View itemView;
        View errorBorderTip; // 出错提示border

        MyJZVideoPlayer videoPlayer;
        ImageView thumbView;
        ImageView videoMask;
        View videoMask2;
        TextView replayButton;
        TextView selectHelpButton;
        TextView reportErrorButton;
        ImageView addVocabButton;   // 生词本按钮
        TextView flagView;
        TextView videoWordName;     // 视频视图上的单词
        TextView videoWordPhonetic;

        SmartScrollView scrollView;
        LinearLayout wordInfoLayout;
        LinearLayout wordNameLayout;
        TextView wordName;          // 单词
        TextView wordPhonetic;      // 音标
        RelativeLayout sentenceEnglishLayout;
        RelativeLayout sentenceEnglishInner;
        SelectableTextView sentenceEnglish;    // 例句
        SentenceAudioView sentenceAudioView;   // 播放例句音频
        TextView sentenceChinese;   // 例句中文
        TextView searchTipView;
        RelativeLayout explainLayout;
        TextView explainView;       // 单词解释
        TextView explainFull;       // 查看单词完整解释
        TextView explainMore;       // 完整单词解释
        TextView exchangeView;      // 时态
        WordMoreInfoView moreInfoView;
        View bottomDivider;
        TextView nextWordButton;
        TextView readingButton;
        LearnSelectAnswerView answerView;
        RelativeLayout clickAnimLayout;
        WaveView clickWave;
        ImageView clickHand;
        ImageView scrollBottomTip;
        TextView videoMouthButton;

        /**
         * Animates children of the word info layout as they are shown or hidden; its durations are
         * changed between stages to pick between a near-instant snap and a visible animation.
         */
        LayoutTransition layoutTransition = new LayoutTransition();

        /**
         * The field initialisers for `scrollListener` and `answerListener` run before this body,
         * so both are already set when the body registers them at the end.
         */
        public WordCardHolder(View view) {
            super();
            // The change animations start at 10 ms so sibling views jump into place while a card
            // is rebound; stages 2 and 4 raise them to 300 and 200 ms for visible reveals.
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGING, 10);
            layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
            layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 200);

            this.itemView = view;
            errorBorderTip = view.findViewById(R.id.error_border_tip);
            videoPlayer = (MyJZVideoPlayer) view.findViewById(R.id.card_item_video);

            // The thumbnail is created in code for each holder and handed to the player on every
            // bind; tapping it logs an analytics event with the current play URL and advances the
            // card like the end of the video does.
            thumbView = new ImageView(context);
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ForeignersApp.instance, "E09_A06", videoPlayer.getPlayUrl());
                    advanceOnTap();
                }
            });
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            replayButton = (TextView) view.findViewById(R.id.word_replay_video);
            selectHelpButton = (TextView) view.findViewById(R.id.word_select_help);
            reportErrorButton = (TextView) view.findViewById(R.id.word_report_error);
            bottomDivider = view.findViewById(R.id.word_bottom_divider);
            addVocabButton = (ImageView) view.findViewById(R.id.word_add_vocab);
            // Toggles the vocabulary flag on the shared `WordTable` object held in the button's
            // tag, so a later rebind of the same word shows the new state. The listener receives
            // "1" when adding and "2" when removing. When no listener is set, a tap does nothing.
            addVocabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vocabListener != null) {
                        WordTable word = (WordTable) v.getTag();
                        if (word.isVocab) {
                            word.isVocab = false;
                            addVocabButton.setSelected(false);
                            vocabListener.onWordSubmitted("2", word);
                            Toasts.show("移除生词本成功");
                        } else {
                            word.isVocab = true;
                            addVocabButton.setSelected(true);
                            vocabListener.onWordSubmitted("1", word);
                            Toasts.show("添加生词本成功");
                        }
                    }
                }
            });

            flagView = (TextView) view.findViewById(R.id.word_flag);
            videoWordName = (TextView) view.findViewById(R.id.video_word_name);
            videoWordPhonetic = (TextView) view.findViewById(R.id.video_word_phonetic);

            videoMask = (ImageView) view.findViewById(R.id.video_mask);
            videoMask2 = view.findViewById(R.id.video_mask_2);

            scrollView = (SmartScrollView) view.findViewById(R.id.scroll_word_info_layout);
            wordInfoLayout = (LinearLayout) view.findViewById(R.id.word_info_layout);
            moreInfoView = (WordMoreInfoView) view.findViewById(R.id.more_info_layout);
            wordInfoLayout.setLayoutTransition(layoutTransition);

            wordNameLayout = (LinearLayout) view.findViewById(R.id.word_name_layout);
            wordName = (TextView) view.findViewById(R.id.word_name);
            wordPhonetic = (TextView) view.findViewById(R.id.word_phonetic);
            sentenceEnglishLayout = (RelativeLayout) view.findViewById(R.id.word_sentence_english_layout);
            sentenceEnglishInner = (RelativeLayout) view.findViewById(R.id.word_sentence_english_inner);
            sentenceAudioView = (SentenceAudioView) view.findViewById(R.id.sentence_audio_view);
            sentenceAudioView.init();
            sentenceEnglish = (SelectableTextView) view.findViewById(R.id.word_sentence_english);
            sentenceEnglish.setSelectTextBackColorRes(R.color.select_word_bg);
            sentenceEnglish.init();
            sentenceAudioView.setmSelectableTextView(sentenceEnglish);
            searchTipView = (TextView) view.findViewById(R.id.word_sentence_search_tip);
            sentenceChinese = (TextView) view.findViewById(R.id.word_sentence_chinese);

            explainLayout = (RelativeLayout) view.findViewById(R.id.word_explain_layout);
            explainView = (TextView) view.findViewById(R.id.word_explain);
            explainFull = (TextView) view.findViewById(R.id.word_explain_full);
            explainMore = (TextView) view.findViewById(R.id.word_explain_more);
            exchangeView = (TextView) view.findViewById(R.id.word_exchange);

            answerView = (LearnSelectAnswerView) view.findViewById(R.id.card_item_select_answer_view);
            answerView.setSource("learn");
            answerView.init();
            nextWordButton = (TextView) view.findViewById(R.id.next_word);
            clickAnimLayout = (RelativeLayout) view.findViewById(R.id.click_anim_layout);
            clickWave = (WaveView) view.findViewById(R.id.click_anim_wave);
            clickWave.setColor(Color.parseColor("#ffff34"));
            clickHand = (ImageView) view.findViewById(R.id.click_anim_hand);
            scrollBottomTip = (ImageView) view.findViewById(R.id.scroll_bottom_tip);
            readingButton = (TextView) view.findViewById(R.id.word_reading);
            videoMouthButton = (TextView) view.findViewById(R.id.video_word_mouth);

            // Both overrides in `VideoCallback` route to `advanceOnTap`, so the video's end moves
            // a stage-0 card to stage 1.
            videoPlayer.setVideoAllCallBack(new VideoCallback());

            // Replaying hides every control; they come back when the replayed video ends and
            // `advanceOnTap` calls `setControlsVisible(true)`.
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ForeignersApp.instance, "E01_A04");
                    replayVideo();
                    setControlsVisible(false);
                }
            });

            selectHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "E03_A01");
                    answerView.selectHint();
                }
            });

            // The tag holds the word id set in `bindWord`; an empty or missing id opens no dialog.
            reportErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String wordId = (String) v.getTag();
                    if (!TextUtils.isEmpty(wordId)) {
                        new ReportErrorDialog(context, R.style.common_dialog_style)
                                .setReportContent(wordId)
                                .show();
                    }
                }
            });

            // Works as a toggle. If either extra view is already shown, both are hidden. Otherwise
            // only the views that have text are shown, and this button hides itself, so a word
            // with no full translation and no forms opens to nothing extra.
            explainFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (explainMore.isShown() || exchangeView.isShown()) {
                        // 如果已经展示完全，再次点击是隐藏
                        makeGone(explainMore, exchangeView);
                    } else {
                        // 展示时态和完整词典
                        if (!TextUtils.isEmpty(explainMore.getText()))
                            makeVisible(explainMore);
                        if (!TextUtils.isEmpty(exchangeView.getText()))
                            makeVisible(exchangeView);
                        explainFull.setVisibility(View.GONE);
                        MobclickAgent.onEvent(ForeignersApp.instance, "E05_A06");
                    }
                }
            });
            // Returning true consumes every touch on the blurred mask, so touches never reach the
            // video player underneath it while the answer controls are up.
            videoMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            nextWordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the holder's answer listener, so this button and the answer
                    // view share one `onNext` path that stops audio and reports the result.
                    answerListener.onNext();
                }
            });
            // Needs a bound word with a non-empty mouth-video URL. The card video is paused before
            // the separate video screen opens, so two videos never play at once.
            videoMouthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordTable word = (WordTable) wordName.getTag();
                    if (word == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(word.head_videourl)) {
                        // 没有口型视频
                        return;
                    }
                    videoPlayer.pauseWhenPlaying();
                    MobclickAgent.onEvent(ForeignersApp.instance, "E08_A03", "新学");
                    Intent intent = new Intent(context, WordVideoActivity.class);
                    intent.putExtra("word_key", word);
                    intent.putExtra("word_video_type_key", WordVideoType.mouth);
                    context.startActivity(intent);
                }
            });
            // The reading action is handled entirely by the outside listener; with none set, the
            // button does nothing.
            readingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readListener != null) {
                        readListener.onReading();
                    }
                }
            });
            // The answer view reports picks to `answerListener`, which moves the stage; the scroll
            // view reports position changes to `scrollListener`, which handles the banner and the
            // scroll hint.
            answerView.setmSelectAnswerListener(answerListener);
            scrollView.setSmartScrollChangedListener(scrollListener);
        }

        /**
         * 监听滚动事件
         */
        SmartScrollView.ScrollPositionListener scrollListener = new SmartScrollView.ScrollPositionListener() {
            @Override
            public void onScrollTop() {
                // 滚动到头
            }

            @Override
            public void onScrollMiddle() {
                // Rechecked on every mid-scroll event, so the banner is refreshed each time it
                // comes into view.
                updateBannerVisibility(moreInfoView.getBannerContainer());
            }

            // Hitting the bottom while the first-time scroll hint is up dismisses it. That in turn
            // reveals the next-word, reading and replay buttons and starts the tap animation.
            @Override
            public void onScrollBottom() {
                // 滑动到尾部
                Log.d("LearnCardAdapter", "onScrolledToBottom");

                MobclickAgent.onEvent(ForeignersApp.instance, "E05_A07");

                if (scrollBottomTip.getVisibility() == View.VISIBLE) {
                    hideScrollHint();
                }
            }
        };

        /**
         * Returns false while any part of the banner container is visible on screen, true
         * otherwise. It refreshes the banner only on the change from hidden to visible, tracked
         * through the view's own visibility flag, and clears that flag on leaving so the next
         * appearance refreshes again.
         */
        private boolean updateBannerVisibility(View bannerContainer) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (bannerContainer.getLocalVisibleRect(scrollBounds)) { // 为true时显示
                if (!moreInfoView.getBannerContainerVisiable()) {
                    moreInfoView.setBannerContainerVisiable(true);
                    moreInfoView.refreshBanner(true);
                }
                return false;
            } else {
                if (moreInfoView.getBannerContainerVisiable()) {
                    moreInfoView.setBannerContainerVisiable(false);
                }
                return true;
            }
        }

        /**
         * Animates the word name and the name over the video from the main color to the error
         * color over 500 ms. It exits early if the name already has the error color, for example a
         * word bound with `learn_type` other than 1, so repeated wrong answers never restart the
         * fade.
         */
        private void animateErrorColor() {
            if (wordName.getCurrentTextColor() == context.getResources().getColor(R.color.learn_word_error_color)) {
                return;
            }

            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), context.getResources().getColor(R.color.main_color), context.getResources().getColor(R.color.learn_word_error_color));
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    wordName.setTextColor(value);
                    videoWordName.setTextColor(value);
                }
            });
            colorAnim.setDuration(500);
            colorAnim.start();
        }

        private void showErrorBorder() {
            errorBorderTip.setVisibility(View.VISIBLE);
            // Repeated keyframes are spaced evenly over 1800 ms, so the border fades in and out
            // twice, each fade taking 450 ms. It ends at alpha 0 while the view stays VISIBLE.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(errorBorderTip, "alpha", 0f, 1f, 0f, 1f, 0f);
            alphaAnim.setDuration(1800);
            alphaAnim.start();
        }

        /**
         * Resets the card to stage-0 looks for a possibly recycled view. It sets the video and
         * thumbnail, colors, sentence, explanation, answers and tags, then hides the details and
         * controls. A null word leaves the previous content in place, with only the tap animation
         * hidden.
         */
        public void bindWord(WordTable word) {
            clickAnimLayout.setVisibility(View.GONE);

            if (word != null) {
                videoPlayer.setVideoUrl(word.video, true);
                ImageLoader.load(context, word.thumbnail, thumbView);
                videoPlayer.setThumbImageView(thumbView);

                wordName.setText(word.name);

                // Any `learn_type` other than 1 shows the name in the error color together with
                // the flag; type 1 shows the main color with the flag hidden.
                if (word.learn_type != 1) {
                    wordName.setTextColor(context.getResources().getColor(R.color.learn_word_error_color));
                    videoWordName.setTextColor(context.getResources().getColor(R.color.learn_word_error_color));
                    flagView.setSelected(true);
                    flagView.setVisibility(View.VISIBLE);
                } else {
                    wordName.setTextColor(context.getResources().getColor(R.color.main_color));
                    videoWordName.setTextColor(context.getResources().getColor(R.color.main_color));
                    flagView.setSelected(true);
                    flagView.setVisibility(View.GONE);
                }

                // The American phonetic is wrapped in slashes, so a null phonetic is shown as
                // "/null/".
                wordPhonetic.setText("/"+word.phonetic_am+"/");
                videoWordName.setText(word.name);
                videoWordPhonetic.setText("/"+word.phonetic_am+"/");

                // sentence
                bindSentence(word, sentenceEnglish, sentenceChinese, sentenceAudioView);

                // explain
                bindExplain(word, explainView, explainMore, exchangeView);

                // Answer choices are replaced only when the word carries them; otherwise the
                // answer view keeps whatever it held before `reset`.
                if (word.reviewInfo != null && word.reviewInfo.mEnglishAnswers != null) {
                    answerView.setmSelectAnswers(word.reviewInfo.mEnglishAnswers);
                }

                moreInfoView.setmSource("学习");
                moreInfoView.setWordData(word);

                answerView.reset();

                // Tags drive the click handlers: the report button reads the id, `addVocabButton`
                // reads the word, and `wordName`'s tag is the source every stage method reads.
                reportErrorButton.setTag(word.word_id);

                wordName.setTag(word);
                addVocabButton.setTag(word);
                if (word.isVocab) {
                    addVocabButton.setSelected(true);
                } else {
                    addVocabButton.setSelected(false);
                }

                // Runs last so that everything set above is bound while hidden; the stages reveal
                // it step by step.
                hideWordDetails();
                setControlsVisible(false);
                makeGone(explainMore, exchangeView, moreInfoView, nextWordButton, readingButton, bottomDivider);

                // The blurred mask load below needs a context Glide can still use; if it can't,
                // the bind ends here with the mask unchanged.
                if (!ImageLoader.isContextValid(context)) {
                    return;
                }

                // Captured so the async result can be compared with whatever word is bound when
                // the image arrives.
                final WordTable boundWord = word;
                Glide.with(context)
                        .asBitmap()
                        .load(word.thumbnail)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Drops the image when the view has since been rebound to another
                                // word, so a slow load never puts the wrong blur behind the
                                // current card.
                                if (resource == null || wordName.getTag() != boundWord) {
                                    return;
                                }

                                // Scales by 0.125 on each axis before blurring with radius 20,
                                // which keeps the blur pass small; the mask is only a soft
                                // backdrop.
                                Bitmap newMap = BitmapUtils.scale(resource, 0.125f, 0.125f);
                                newMap = StackBlur.blur(newMap, 20, true);
                                videoMask.setImageBitmap(newMap);
                            }
                        });
            }
        }

        /**
         * 隐藏单词部分解释
         */
        private void hideWordDetails() {
            // Sets the change animations back to 10 ms, undoing the longer values a previous
            // word's stages 2 or 4 left, so the rebind snaps.
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 10);

            wordNameLayout.setVisibility(View.GONE);
            sentenceEnglishLayout.setVisibility(View.GONE);
            sentenceChinese.setVisibility(View.GONE);
            explainLayout.setVisibility(View.GONE);
        }

        /**
         * Uses only the first sentence. The word or one of its forms is highlighted in bold
         * primary color, and the sentence audio URL is passed on to the audio view and stored in a
         * view tag.
         */
        private void bindSentence(WordTable word, SelectableTextView sentenceEnglish, TextView sentenceChinese, SentenceAudioView sentenceAudioView) {
            ArrayList<Sentence> sentences = word.sentences;
            if (sentences != null && sentences.size() > 0) {
                Sentence sentence = sentences.get(0);
                // 将 \u00A0 替换为空格
                String senString = sentence.getBody().replace( "\u00A0", " ");
                Spanned wordString;

                // Collects alternatives of the form `\bform\b|`; the word name added below closes
                // the pattern, so it is never left with a trailing bar.
                StringBuilder exchange = new StringBuilder();
                if (word.exchanges != null && word.exchanges.size() > 0) {
                    for (String ex : word.exchanges) {
                        if (!TextUtils.isEmpty(ex)) {
                            String exText = ex.substring(ex.indexOf(":") + 1);
                            exchange.append("\\b" + Pattern.quote(exText) + "\\b|");
                        }
                    }
                }
                // The pattern matches any inflected form or the word itself as a whole word,
                // ignoring case. Each exchange entry contributes the text after its first colon;
                // with no colon, indexOf gives -1 and the whole entry is used. For entries
                // "p:went" and "q:goes" with name "go", the pattern matches went, goes or go.
                // The values are quoted, so they match literally.
                String regex = exchange.append("\\b" + Pattern.quote(word.name) + "\\b").toString();

                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(senString);
                SpannableStringBuilder style = new SpannableStringBuilder(senString);

                // Uses `if`, not `while`, so only the first match is styled: in "He went home and
                // goes" only "went" is highlighted.
                if(matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                wordString = style;

                sentenceEnglish.setText(wordString);
                sentenceEnglish.setTrans(sentence.trans);

                sentenceChinese.setText(sentence.getInterpret());

                // A null or empty URL becomes "", so the audio view never receives null.
                if (TextUtils.isEmpty(sentence.audiourl)) {
                    sentenceAudioView.setmAudioPath("");
                } else {
                    sentenceAudioView.setmAudioPath(sentence.audiourl);
                }
                sentenceEnglish.setTag(R.id.tag_word_sentence_audio_key, sentence.audiourl);
            } else {
                // With no sentence, a single space is shown instead of empty text, and audio and
                // translation are cleared so nothing from the previous word remains.
                sentenceEnglish.setText(" ");
                sentenceEnglish.setTrans(null);

                sentenceChinese.setText(" ");
                sentenceAudioView.setmAudioPath("");
                sentenceEnglish.setTag(R.id.tag_word_sentence_audio_key, "");
            }
        }

        /**
         * 解释
         */
        private void bindExplain(WordTable word, TextView explain, TextView explainFull, TextView exchangeText) {
            // The parameter named `explainFull` here is the full-translation text view
            // (`explainMore`), not the toggle button. The check below therefore tests the full
            // text, while `explainShown` and `explainGone` act on the button field.
            setBracketedText(explain, word.getFirstTranslations(true));
            setBracketedText(explainFull, word.getFullTranslationsStr("\n"));

            // Entries are kept whole, prefix included, unlike the sentence pattern, which uses
            // only the text after the colon. Every ASCII colon becomes a full-width one, because
            // `setExchangeText` finds labels by the full-width colon.
            StringBuilder builder = new StringBuilder();
            if (word.exchanges != null && word.exchanges.size() > 0) {
                for (int i = 0; i < word.exchanges.size(); i++) {
                    String exchange = word.exchanges.get(i);
                    if (!TextUtils.isEmpty(exchange)) {
                        builder.append(exchange.trim().replaceAll(":", "："));
                        if (i < word.exchanges.size() - 1) {
                            builder.append("\n");
                        }
                    }
                }
            }
            setExchangeText(exchangeText, builder.toString());
            // The "view full" button is shown only when there is something to expand: a full
            // translation or at least one word form.
            if (TextUtils.isEmpty(explainFull.getText()) && TextUtils.isEmpty(exchangeText.getText())) {
                explainGone();
            } else {
                explainShown();
            }
        }

        /**
         * Non-empty text is shown with every `[[…]]` marker replaced by an image span. Empty or
         * null text clears the view and hides it.
         */
        private void setBracketedText(TextView tv, String text) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                // The pattern is reluctant: each [[ pairs with the nearest following ]], one span
                // per marker. The text between the brackets goes to SpanUtils.createDrawable, and
                // the image replaces the bracketed marker, so "[[x]] y" shows the drawable for x
                // followed by " y".
                Pattern pattern = Pattern.compile("\\[\\[.*?\\]\\]");
                Matcher matcher = pattern.matcher(text);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // Removes the two-character brackets at each end: for "[[n]]" the drawable is
                    // made from "n".
                    String originue = text.substring(start + 2, end - 2);
                    Drawable drawable = SpanUtils.createDrawable(context, originue);
                    style.setSpan(new VerticalCenterImageSpan(drawable), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv.setText(style);
            } else {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the forms text with each label, the part before a full-width colon, colored 40%
         * white; empty text clears the view and hides it.
         */
        private void setExchangeText(TextView tv, String text) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                // `.` does not match a newline, so the first alternative catches the labels after
                // line breaks and the second catches the first line. For "p：went\nq：goes" it
                // colors "p：" and "\nq：".
                Pattern pattern = Pattern.compile("\\n(.*?)：|(.*?)：");
                Matcher matcher = pattern.matcher(text);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_alpha_40)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv.setText(style);
            } else {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        }

        private void explainShown() {
            explainFull.setVisibility(View.VISIBLE);
        }

        private void explainGone() {
            explainFull.setVisibility(View.GONE);
        }

        /**
         * Stops the sentence audio and pauses the video if it is playing; the stage is left as it
         * is.
         */
        public void pause() {
            stopSentenceAudio();
            if (videoPlayer != null) {
                videoPlayer.pauseWhenPlaying();
            }
        }

        public void pauseVideo() {
            if (videoPlayer != null) {
                videoPlayer.togglePlayPause();
            }
        }

        /**
         * Restarts what belongs on screen for the current stage: stage 0 replays the video and
         * stage 4 refreshes the banner; other stages and an unbound card do nothing.
         */
        public void resumeCurrent() {
            if (wordName == null) {
                return;
            }

            WordTable word = (WordTable) wordName.getTag();
            if (word == null) {
                return;
            }

            if (word.learnProgress == 0) {
                if (videoPlayer != null) {
                    videoPlayer.playFromCache();
                }
            } else if (word.learnProgress == 4) {
                moreInfoView.refreshBanner(true);
            }
        }

        /**
         * The tip follows its preference, shown by default. The call then puts the card at stage
         * 0, which marks the result as right and replays the video.
         */
        public void showSearchTip() {
            boolean show = (boolean) PreferenceUtil.get(ForeignersApp.instance, "sentence_search_tip_key", true);
            if (show) {
                searchTipView.setVisibility(View.VISIBLE);
            } else {
                searchTipView.setVisibility(View.GONE);
            }
            advanceProgress(0);
        }
        /**
         * Stops the sentence audio first so the two never overlap, and turns looping off so the
         * video ends and its callback advances the card.
         */
        public void replayVideo() {
            if (videoPlayer != null) {
                stopSentenceAudio();
                videoPlayer.setLooping(false);
                videoPlayer.playFromCache();
            }
        }
        /**
         * Plays only if the preference read when the adapter was built allows it.
         */
        public void playSentenceAudio() {
            if (autoPlaySentence && sentenceAudioView != null) {
                sentenceAudioView.playAutomatically();
            }
        }
        /**
         * Posts a STOP event on the default bus rather than calling this card's audio view, so it
         * reaches every subscriber the bus holds.
         */
        public void stopSentenceAudio() {
            EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
        }

        /**
         * Stage 0 sets the result to right and stages 2 and 3 set it to wrong; stages 1 and 4 keep
         * it. A word first missed and then answered right is therefore still recorded as wrong by
         * `onNext`.
         */
        private void advanceProgress(int progress) {
            WordTable word = (WordTable) wordName.getTag();
            if (word == null) {
                return;
            }

            if (progress == 0) {
                word.learnResult = true;
            } else if (progress == 2 || progress == 3) {
                word.learnResult = false;
            }
            word.learnProgress = progress;

            wordName.setTag(word);

            onProgressChanged(progress, word);
        }

        /**
         * Applies the view changes for the stage just entered; stages outside 0 to 4 change
         * nothing.
         */
        private void onProgressChanged(int progress, final WordTable word) {
            switch (progress) {
                case 0:
                    replayVideo();
                    break;
                case 1:
                    // 选择答案
                    setControlsVisible(true);
                    // The views are made INVISIBLE and then VISIBLE in one pass, and
                    // `selectHelpButton` is revealed along with them.
                    makeInvisible(wordNameLayout, wordPhonetic, sentenceEnglishLayout);
                    makeVisible(wordNameLayout, wordPhonetic, sentenceEnglishLayout, selectHelpButton);
                    answerView.resume();
                    playSentenceAudio();

                    // Waits 200 ms before showing the first-learn guide. The guide is anchored on
                    // the sentence and the right answer item; the cast means the adapter must have
                    // been built with an Activity context.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideHelper.getInstance().showGuide(((Activity) context), "guide_type_first_learn", sentenceEnglishInner, answerView.getRightItemView(), word.name, null);
                        }
                    }, 200);
                    break;
                case 2:
                    // 答错后显示例句中文
                    layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
                    layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
                    makeVisible(sentenceChinese);
                    break;
                case 3:
                    // 再次答错后显示解释
                    makeVisible(explainLayout);
                    break;
                // Reveals everything: the Chinese sentence, explanation, extra info and divider.
                // If the sentence block is not already showing, it is revealed now and its audio
                // is played.
                case 4:
                    // 答对
                    makeGone(selectHelpButton);

                    layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
                    layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);

                    if (sentenceEnglishLayout.isShown()) { // 默认在进度为1的时候就show了
                        makeVisible(sentenceChinese, explainLayout, moreInfoView, bottomDivider);
                    } else {
                        makeVisible(sentenceEnglishLayout, sentenceChinese, explainLayout, moreInfoView, bottomDivider);
                        playSentenceAudio();
                    }

                    // The first right answer ever flips the preference and shows the scroll hint
                    // in place of the buttons; the buttons appear when the user scrolls to the
                    // bottom. From then on they appear at once.
                    boolean isFirstLearn = (boolean) PreferenceUtil.get(ForeignersApp.instance, "first_show_learn_key", true);
                    if (isFirstLearn) {
                        PreferenceUtil.put(ForeignersApp.instance, "first_show_learn_key", false);
                        showScrollHint();
                    } else {
                        scrollBottomTip.setVisibility(View.GONE);
                        makeVisible(nextWordButton, readingButton);
                    }

                    // Always reports false to the banner listener when a word is answered right.
                    if (bannerListener != null) {
                        bannerListener.onShowBanner(false);
                    }
                    break;
            }
        }

        /**
         * Showing leaves out the help, divider, next-word and reading views, because which of them
         * belong depends on the stage and callers add them. Hiding covers all of them. Both do
         * nothing when no word is bound.
         */
        private void setControlsVisible(boolean visible) {
            WordTable word = (WordTable) wordName.getTag();
            if (word == null) {
                return;
            }

            if (visible) {
                makeVisible(videoMask, videoMask2, replayButton, addVocabButton, answerView, scrollView, wordInfoLayout);
            } else {
                makeGone(videoMask, videoMask2, replayButton, selectHelpButton, addVocabButton, answerView, scrollView, wordInfoLayout, bottomDivider, nextWordButton, readingButton);
            }
        }

        private void makeInvisible(View... views) {
            for (View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        private void makeVisible(View... views) {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
        }
        private void makeGone(View... views) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Words with `learn_type` -1 never advance from a tap or from the video's end. Stage 0
         * moves to 1. Any later stage brings back the controls hidden by a replay, plus the
         * next-word buttons at stage 4 or the hint button before it.
         */
        private void advanceOnTap() {
            WordTable word = (WordTable) wordName.getTag();
            if (word == null) {
                return;
            }

            if (word.learn_type == -1) {
                return;
            }
            if (word.learnProgress == 0) {
                advanceProgress(1);
            } else {
                if (word.learnProgress == 4) {
                    makeVisible(nextWordButton, readingButton, bottomDivider);
                } else {
                    makeVisible(selectHelpButton);
                }
                setControlsVisible(true);
            }
        }

        LearnSelectAnswerView.SelectAnswerListener answerListener = new LearnSelectAnswerView.SelectAnswerListener() {
            @Override
            public void onComplete(boolean isRight) {
                WordTable word = (WordTable) wordName.getTag();
                if (word == null) {
                    return;
                }
                // 初学
                boolean isInitial = word.learnProgress <= 1 ? true : false;
                // The stage is read before it advances, so only the first answer, at stage 1 or
                // below, triggers `onLoadingChanged`.
                if (learnListener != null && isInitial) {
                    learnListener.onLoadingChanged(isRight);
                }
                if (isRight) {
                    advanceProgress(4);
                } else {
                    // A wrong answer always flashes the error color and border, but the stage
                    // stops at 3: a third miss at stage 3 only repeats the animation.
                    animateErrorColor();
                    showErrorBorder();
                    if (word.learnProgress < 3) {
                        advanceProgress(word.learnProgress + 1);
                    }
                }
            }

            @Override
            public void onNext() {
                stopSentenceAudio();
                if (learnListener != null) {
                    WordTable word = (WordTable) wordName.getTag();
                    // With no bound word the result is reported as wrong.
                    boolean result = (word != null ? word.learnResult : false);
                    learnListener.onAnswerRecorded(result, 1, 0);
                }
            }
        };

        /**
         * Every way the video can stop (playing to the end, leaving fullscreen) advances the card
         * the same way as a tap on the thumbnail.
         */
        class VideoCallback extends EmptyLogger {
            @Override
            public void m(String url, Object... objects) {
                advanceOnTap();
            }

            @Override
            public void k(String url, Object... objects) {
                advanceOnTap();
            }
        }

        /**
         * Hides the three action buttons and slides the scroll-to-bottom tip up after a 500 ms
         * delay; the tip stays until `onScrollBottom` dismisses it.
         */
        private void showScrollHint() {
            // 60 dp converted to pixels for this screen, used as the start offset of the slide.
            final int tranY = DensityUtils.dp2px(context, 60);

            nextWordButton.setVisibility(View.GONE);
            readingButton.setVisibility(View.GONE);
            replayButton.setVisibility(View.GONE);

            scrollBottomTip.setVisibility(View.VISIBLE);
            scrollBottomTip.setTranslationY(tranY);

            ObjectAnimator anim = ObjectAnimator.ofFloat(scrollBottomTip, "translationY", 100f, 0);
            anim.setStartDelay(500);
            anim.setDuration(300);
            anim.start();
        }

        private void hideScrollHint() {
            final int tranY = DensityUtils.dp2px(context, 60);

            // The slide-out runs first; everything else happens only in `onAnimationEnd`, so the
            // buttons never appear over the tip.
            ObjectAnimator anim = ObjectAnimator.ofFloat(scrollBottomTip, "translationY", 0, 100f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollBottomTip.setVisibility(View.GONE);

                    nextWordButton.setVisibility(View.VISIBLE);
                    readingButton.setVisibility(View.VISIBLE);
                    replayButton.setVisibility(View.VISIBLE);

                    // 初始化按钮位置
                    nextWordButton.setTranslationY(tranY);
                    readingButton.setTranslationY(tranY);
                    replayButton.setTranslationY(tranY);

                    // The three buttons start 60 dp down and rise together over 300 ms, and the
                    // tap animation starts only once they have finished.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(nextWordButton, "translationY", tranY, 0);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(readingButton, "translationY", tranY, 0);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(replayButton, "translationY", tranY, 0);

                    AnimatorSet synchronAnim = new AnimatorSet();
                    synchronAnim.playTogether(anim1, anim2, anim3);
                    synchronAnim.setDuration(300);
                    synchronAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            startClickAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    synchronAnim.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setDuration(300);
            anim.start();
        }

        /**
         * Rotates the hand -45 degrees about its top-left corner and starts the wave; `bindWord`
         * hides this layout again for the next word.
         */
        private void startClickAnimation() {
            clickAnimLayout.setVisibility(View.VISIBLE);
            clickHand.setPivotX(0);
            clickHand.setPivotY(0);
            clickHand.setRotation(-45);
            clickWave.start();
        }
    }

    /**
     * Notified when a word is answered right, always with false.
     */
    public interface BannerListener {
        void onShowBanner(boolean isShow);
    }

    /**
     * Called when the reading button is tapped; the adapter passes no data with it.
     */
    public interface ReadingListener {
        void onReading();
    }
}
