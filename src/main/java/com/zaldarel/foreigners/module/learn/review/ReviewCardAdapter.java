/*
 * Binds a list of review words to swipeable cards. Each card view caches a ReviewViewHolder in its
 * tag. The holder reveals the word in stages, stored as learnProgress 0 to 4 on the WordTable:
 * video and answer options first, then the name and phonetic, then the example sentence, then
 * everything. Answer callbacks advance the stage and record learnResult, which onNext reports to
 * the AnswerListener. A difficulty level (0, 1 or 2) is shared by all holders through the outer
 * field and stored in preferences. It decides how much of the word is shown up front, whether the
 * video is masked and how long a correct answer waits before the full reveal.
 */
package com.zaldarel.foreigners.module.learn.review;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.share.ShareManager;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.StackBlur;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.widget.card.CardAdapter;
import com.zaldarel.foreigners.widget.LearnSelectAnswerView;
import com.zaldarel.foreigners.widget.ReviewSoundWaveView;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.SmartScrollView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.WordMoreInfoView;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @des 主线模块复习的适配器
 */
public class ReviewCardAdapter extends CardAdapter {
    /**
     * Used for resources, image loading, sharing and creating the thumbnail view, while
     * preferences are read through ForeignersApp.context instead.
     */
    private Context context;
    private ArrayList<WordTable> words = new ArrayList<>();
    private AnswerListener progressListener;
    private int difficultyLevel;
    private WordSubmitListener vocabListener;
    /**
     * Icon per right-answer count from 0 to 4. setRightNum caps larger counts at index 4.
     */
    private int rightNumIcons[] = new int[]{
            R.mipmap.exercise_right_num_0,
            R.mipmap.exercise_right_num_1,
            R.mipmap.exercise_right_num_2,
            R.mipmap.exercise_right_num_3,
            R.mipmap.exercise_right_num_4};
    /**
     * Read once when the adapter is built, so a preference change only takes effect for a new
     * adapter. playSentenceAudio returns early when it is false.
     */
    private boolean autoPlaySentence;

    public ReviewCardAdapter(Context context, AnswerListener progressListener) {
        this.progressListener = progressListener;
        this.context = context;

        // Defaults to 0, which the switch comments call easy; 1 is medium and 2 is hard. Holders
        // read and write this field directly, so a toggle on one card changes the level for every
        // card.
        difficultyLevel = (int) PreferenceUtil.get(ForeignersApp.context, "review_difficulty_level_key", 0);
        autoPlaySentence = (boolean) PreferenceUtil.get(ForeignersApp.context, "auto_play_sentence_switch", true);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up in
     * getItemCount and bindView.
     */
    public void setWords(ArrayList<WordTable> list) {
        words = list;
    }

    public void setVocabListener(WordSubmitListener vocabListener) {
        this.vocabListener = vocabListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return words != null ? words.size() : 0;
    }

    @Override
    public void bindView(View view, int position) {
        // The holder is created only on the first bind of a view, so its listeners are wired once
        // per view and later binds only refill it.
        ReviewViewHolder holder = null;
        Object tag = view.getTag();

        if (tag != null) {
            holder = (ReviewViewHolder) tag;
        } else {
            holder = new ReviewViewHolder(view);
            view.setTag(holder);
        }

        WordTable word = words.get(position);
        holder.bind(word);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_item_review;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from
        // ArrayList.get.
        return words != null ? words.get(position) : null;
    }

    /**
     * Holds one card's views and its per-card state. The current WordTable is kept in the tags of
     * wordName and addVocabButton, and the click and answer callbacks read it from there.
     */
    public class ReviewViewHolder {
        TextView wordName;
        TextView phoneticView;
        LinearLayout wordNameLayout;
        View errorBorderTip;
        TextView nextWordButton;
        SmartScrollView scrollLayout;
        SentenceAudioView sentenceAudioView;
        ImageView rightNumView;
        SelectableTextView sentenceEnglish;
        RelativeLayout sentenceEnglishLayout;
        TextView sentenceChinese;
        LinearLayout wordInfoLayout;
        MyJZVideoPlayer videoPlayer;
        ImageView videoMask;
        View videoTopMask;
        View bottomDivider;
        ImageView addVocabButton;
        RelativeLayout explainLayout;
        TextView explain;
        TextView explainMore;
        TextView explainFull;
        TextView exchange;
        LearnSelectAnswerView selectAnswerView;
        ImageView shareButton;
        ImageView thumbView;
        /**
         * Attached to wordInfoLayout. The change durations are set to 10 ms when a card is reset
         * and raised to 300/200 ms in switchLayout stages 2 and 4, so the reveal animates but the
         * reset on rebinding is almost instant.
         */
        LayoutTransition layoutTransition = new LayoutTransition();
        TextView replayButton;
        WordMoreInfoView moreInfoView;
        ImageView difficultyIcon;
        TextView reviewFlag;
        View reviewFlagLeft;    //复习标记左
        View reviewFlagRight;   //复习标记右
        ReviewSoundWaveView soundWaveView;
        /**
         * Difficulty level at the time this holder last refreshed. refresh compares it with the
         * shared level because another card may have toggled the level in the meantime.
         */
        private int cachedLevel;

        public ReviewViewHolder(View view) {
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGING, 10);
            layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
            layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 200);
            cachedLevel = difficultyLevel;
            errorBorderTip = view.findViewById(R.id.error_border_tip);
            videoPlayer = view.findViewById(R.id.card_item_video);
            // Built in code rather than found in the layout; bind loads each word's thumbnail into
            // it and hands it to the player as its cover image.
            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            replayButton = view.findViewById(R.id.word_replay_video);
            difficultyIcon = view.findViewById(R.id.review_difficulty_level);
            videoMask = view.findViewById(R.id.video_mask);
            videoTopMask = view.findViewById(R.id.video_top_mask);
            scrollLayout = view.findViewById(R.id.scroll_word_info_layout);
            wordInfoLayout = view.findViewById(R.id.word_info_layout);
            wordInfoLayout.setLayoutTransition(layoutTransition);
            moreInfoView = view.findViewById(R.id.more_info_layout);
            soundWaveView = view.findViewById(R.id.review_sound_wave_view);
            wordNameLayout = view.findViewById(R.id.word_name_layout);
            wordName = view.findViewById(R.id.word_name);
            rightNumView = view.findViewById(R.id.review_right_num);
            phoneticView = view.findViewById(R.id.word_phonetic);
            reviewFlag = view.findViewById(R.id.word_review_flag);
            reviewFlagLeft = view.findViewById(R.id.word_review_flag_left);
            reviewFlagRight = view.findViewById(R.id.word_review_flag_right);
            sentenceEnglishLayout = view.findViewById(R.id.word_sentence_english_layout);
            sentenceAudioView = view.findViewById(R.id.sentence_audio_view);
            // Both sentence views register with the default EventBus; stopSentenceAudio stops
            // playback only by posting an event there, not by calling these views.
            sentenceAudioView.registerEventBus();
            sentenceEnglish = view.findViewById(R.id.word_sentence_english);
            sentenceEnglish.setSelectTextBackColorRes(R.color.select_word_bg);
            sentenceEnglish.registerEventBus();
            sentenceAudioView.setmSelectableTextView(sentenceEnglish);
            sentenceChinese = view.findViewById(R.id.word_sentence_chinese);
            explainLayout = view.findViewById(R.id.word_explain_layout);
            explain = view.findViewById(R.id.word_explain);
            explainFull = view.findViewById(R.id.word_explain_full);
            explainMore = view.findViewById(R.id.word_explain_more);
            exchange = view.findViewById(R.id.word_exchange);
            selectAnswerView = view.findViewById(R.id.card_item_select_answer_view);
            shareButton = view.findViewById(R.id.card_item_share);
            addVocabButton = view.findViewById(R.id.word_add_vocab);
            nextWordButton = view.findViewById(R.id.next_word);
            bottomDivider = view.findViewById(R.id.word_bottom_divider);

            // Reads the word from the button's tag, which bind sets, then flips isVocab and the
            // selected state and submits "1" for an add or "2" for a removal. Nothing changes at
            // all when no vocab listener is set.
            addVocabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vocabListener != null) {
                        WordTable word = (WordTable) view.getTag();
                        if (word.isVocab) {
                            //已经是生词
                            word.isVocab = false;
                            addVocabButton.setSelected(false);

                            vocabListener.onWordSubmitted("2", word);
                            Toasts.show("移除生词本成功");
                        } else {
                            //没有添加生词
                            word.isVocab = true;
                            addVocabButton.setSelected(true);

                            vocabListener.onWordSubmitted("1", word);
                            Toasts.show("添加生词本成功");
                        }
                    }
                }
            });

            //防止video view点击事件往下传递
            videoMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so while the mask is visible the player
                    // underneath gets no input.
                    return true;
                }
            });

            videoPlayer.setVideoAllCallBack(new ReviewVideoListener());

            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ForeignersApp.context, "");
                    startVideo();
                }
            });

            // Works as a toggle. If either extra view is showing, both are hidden. Otherwise only
            // the non-empty ones are shown and the button hides itself, so it cannot collapse them
            // again until bindExplain makes it visible for the next word.
            explainFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (explainMore.isShown() || exchange.isShown()) {
                        hideViews(explainMore, exchange);
                    } else {
                        if (!TextUtils.isEmpty(explainMore.getText())) {
                            showViews(explainMore);
                        }

                        if (!TextUtils.isEmpty(exchange.getText())) {
                            showViews(exchange);
                        }
                        explainFull.setVisibility(View.GONE);
                        MobclickAgent.onEvent(ForeignersApp.context, "");
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until bind has tagged a word.
                    WordTable word = (WordTable) wordName.getTag();
                    if (word == null) return;

                    int totalRightNum = LearnRecordDao.countUniqueAnswerIds(2);
                    ShareManager.share(context, ShareHelper.createWordShareParams(word, totalRightNum, false), true);
                }
            });

            // The order matters. Playback and sentence audio are stopped before the level changes,
            // the level views and icon are updated for the new level, and startVideo runs last so
            // that it picks the mask and sound wave for the new level.
            difficultyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(ForeignersApp.context, "");
                    pauseVideo();
                    stopSentenceAudio();
                    toggleDifficulty();
                    updateLevelViews();
                    updateDifficultyIcon();
                    startVideo();
                }
            });

            nextWordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerListener.onNext();
                }
            });

            // The same listener serves both the answer view and the next button, so a tap on next
            // goes through the same onNext as the answer view.
            selectAnswerView.setmSelectAnswerListener(answerListener);
            scrollLayout.setSmartScrollChangedListener(scrollListener);
        }

        /**
         * Decides whether the word is still at its first stage for the current level: progress up
         * to 1 below level 2, or progress 0 at level 2. Only in that case is the loading callback
         * told and the right count icon raised, and a correct answer waits 600 ms before the full
         * reveal. Example at level 1 after refresh, progress 1: a correct answer shows rightNum+1
         * and reveals stage 4 after 600 ms. A wrong answer moves progress to 2, showing the
         * sentence; a further correct answer then reveals at once without the callback.
         */
        private LearnSelectAnswerView.SelectAnswerListener answerListener = new LearnSelectAnswerView.SelectAnswerListener() {
            @Override
            public void onComplete(boolean correct) {
                WordTable word = (WordTable) wordName.getTag();
                if (word == null) return;

                pauseVideo();

                boolean requireDelay = false;
                if (difficultyLevel < 2) {
                    if (word.learnProgress <= 1) {
                        requireDelay = true;
                    } else {
                        requireDelay = false;
                    }
                } else {
                    if (word.learnProgress <= 0) {
                        requireDelay = true;
                    } else {
                        requireDelay = false;
                    }
                }

                if (requireDelay && progressListener != null) {
                    progressListener.onLoadingChanged(correct);
                    if (correct) {
                        setRightNum(word.rightNum + 1);
                    }
                }

                if (correct) {
                    if (requireDelay) {
                        // A Handler built without a Looper uses the current thread's looper, so on
                        // the UI thread the delayed reveal also runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyLearnProgress(4);
                            }
                        }, 600);
                    } else {
                        applyLearnProgress(4);
                    }
                } else {
                    animateErrorColor();
                    flashErrorBorder();
                    // A wrong answer advances the stage by one but never past 3; for example 1
                    // becomes 2 and 2 becomes 3, while 3 stays 3, so only a correct answer reaches
                    // stage 4.
                    if (word.learnProgress < 3) {
                        applyLearnProgress(word.learnProgress + 1);
                    }
                }
            }

            // Stops the sentence audio, then reports the word's learnResult, which setLearnResult
            // left after the last stage change, or false when no word is tagged.
            @Override
            public void onNext() {
                stopSentenceAudio();
                if (progressListener != null) {
                    WordTable word = (WordTable) wordName.getTag();
                    boolean result = word != null ? word.learnResult : false;
                    progressListener.onAnswerRecorded(result, 1, 0);
                }
            }
        };

        private SmartScrollView.ScrollPositionListener scrollListener = new SmartScrollView.ScrollPositionListener() {
            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollMiddle() {
                // Each time the scroll is in the middle range, the banner's visibility is checked
                // against the scroll area.
                updateBannerVisibility(moreInfoView.getBannerContainer());
            }

            @Override
            public void onScrollBottom() {
                MobclickAgent.onEvent(ForeignersApp.context, "");
            }
        };

        /**
         * 更新Banner的显示状态
         *
         * @param view Banner
         * @return Banner 不在可见区域时返回 true
         */
        private boolean updateBannerVisibility(View view) {
            Rect rect = new Rect();
            scrollLayout.getHitRect(rect);
            if (view.getLocalVisibleRect(rect)) {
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
         * Returns early when the name already has the error color, so repeated wrong answers do
         * not replay the fade. Otherwise the name fades from the main color to the error color
         * over 500 ms.
         */
        private void animateErrorColor() {
            int word_name_color = wordName.getCurrentTextColor();
            if (word_name_color == context.getResources().getColor(R.color.learn_word_error_color)) {
                return;
            }

            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), context.getResources().getColor(R.color.main_color), context.getResources().getColor(R.color.learn_word_error_color));
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int blended = (int) animator.getAnimatedValue();
                    wordName.setTextColor(blended);
                }
            });
            colorAnim.setDuration(500);
            colorAnim.start();
        }

        /**
         * The alpha steps 0, 1, 0, 1, 0 over 1800 ms give two flashes that end transparent. The
         * view stays VISIBLE after the animation.
         */
        private void flashErrorBorder() {
            errorBorderTip.setVisibility(View.VISIBLE);

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(errorBorderTip, "alpha", 0f, 1.0f, 0.0f, 1.0f, 0f);
            alphaAnim.setDuration(1800);
            alphaAnim.start();
        }

        /**
         * Refills every view for a new word, resetting earlier state first: the answer view, the
         * difficulty icon and the word views are cleared before new content is set. A null word
         * leaves the views as they were.
         */
        public void bind(final WordTable word) {
            if (word == null) return;

            selectAnswerView.resetViews();
            updateDifficultyIcon();
            resetWordViews();
            videoPlayer.setVideoUrl(word.video, true);

            ImageLoader.load(context, word.thumbnail, thumbView);

            videoPlayer.setThumbImageView(thumbView);
            wordName.setText(word.name);
            // learn_type 4 starts with the name in the error color; any other type starts with the
            // main color.
            if (word.learn_type == 4) {
                wordName.setTextColor(context.getResources().getColor(R.color.learn_word_error_color));
            } else {
                wordName.setTextColor(context.getResources().getColor(R.color.main_color));
            }
            // The right-count icon is shown only for learn_type 3 or 4. Its visibility must be set
            // before setRightNum, because setRightNum only updates a visible icon.
            if ((word.learn_type == 3) || ((word.learn_type == 4))) {
                rightNumView.setVisibility(View.VISIBLE);
            } else {
                rightNumView.setVisibility(View.GONE);
            }
            setRightNum(word.rightNum);
            // The US phonetic is wrapped in slashes; a null value is printed as the text null.
            phoneticView.setText("/" + word.phonetic_am + "/");
            // The review flag and its two side markers appear only for learn_type 3 or 4 with a
            // non-empty review_flag; in every other case all three are hidden.
            if ((word.learn_type == 3 || word.learn_type == 4)
                    && !TextUtils.isEmpty(word.review_flag)) {

                if ("".equals(word.review_flag)) {
                    wordName.setTextColor(context.getResources().getColor(R.color.learn_word_error_color));
                    reviewFlagLeft.setVisibility(View.GONE);
                    reviewFlagRight.setVisibility(View.GONE);
                    reviewFlag.setTextColor(Color.parseColor(""));
                    reviewFlag.setSelected(true);
                } else {
                    reviewFlagLeft.setVisibility(View.VISIBLE);
                    reviewFlagRight.setVisibility(View.VISIBLE);
                    reviewFlag.setTextColor(Color.parseColor(""));
                    reviewFlag.setSelected(false);
                }

                reviewFlag.setVisibility(View.VISIBLE);
                reviewFlag.setText(word.review_flag);

            } else {
                reviewFlag.setVisibility(View.GONE);
                reviewFlagLeft.setVisibility(View.GONE);
                reviewFlagRight.setVisibility(View.GONE);
            }
            bindSentence(word, sentenceEnglish, sentenceChinese, sentenceAudioView);
            bindExplain(word, explain, explainMore, exchange);

            //刷新选择答案的选项
            if (word.reviewInfo != null && word.reviewInfo.mEnglishAnswers != null) {
                selectAnswerView.setmSelectAnswers(word.reviewInfo.mEnglishAnswers);
            }
            moreInfoView.setmSource("");
            moreInfoView.setWordData(word);

            // These tags are how the listeners above and setLearnResult find the current word, so
            // they must be set before any answer or click is handled.
            wordName.setTag(word);
            addVocabButton.setTag(word);

            if (word.isVocab) {
                addVocabButton.setSelected(true);   //已经是生词
            } else {
                addVocabButton.setSelected(false);
            }

            // Together with resetWordViews this leaves only the video, the answer options and the
            // controls visible; refresh and the answer stages show the rest.
            hideViews(explainMore, exchange,
                    moreInfoView,
                    nextWordButton,
                    bottomDivider);

            // Skips the blurred mask load when ImageLoader reports the context as not valid,
            // leaving the previous mask image in place.
            if (!ImageLoader.isContextValid(context)) {
                return;
            }
            // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size.
            Glide.with(context).asBitmap().load(word.thumbnail).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (bitmap == null) return;

                    // The thumbnail is scaled to one eighth in each direction before the blur of
                    // radius 20. For example, an 800x480 image becomes 100x60, which keeps the
                    // blur cheap.
                    videoMask.setImageBitmap(StackBlur.blur(BitmapUtils.scale(bitmap, 0.125f, 0.125f), 20, true));
                }
            });
        }

        /**
         * Only the change durations are shortened here; the appear and disappear durations stay at
         * 300 and 200 ms.
         */
        private void resetWordViews() {
            //把动画时间改成10毫秒
            layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 10);
            layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 10);

            wordNameLayout.setVisibility(View.GONE);
            phoneticView.setVisibility(View.GONE);
            sentenceEnglishLayout.setVisibility(View.GONE);
            sentenceChinese.setVisibility(View.GONE);
            explainLayout.setVisibility(View.GONE);
        }

        /**
         * Uses only the first sentence. A case-insensitive pattern is built from each exchange
         * form and the word name. Only the first match in the sentence is made bold and given the
         * primary color.
         */
        private void bindSentence(WordTable word, SelectableTextView englishView, TextView chineseView, SentenceAudioView audioView) {
            ArrayList<Sentence> sentences = word.sentences;
            if (sentences != null && sentences.size() > 0) {
                Sentence sentenceContent = sentences.get(0);
                String sentenceEnColor = sentenceContent.getBody().replace("", " ");
                StringBuilder content = new StringBuilder();

                if (word.exchanges != null && word.exchanges.size() > 0) {
                    for (String exchange : word.exchanges) {
                        if (TextUtils.isEmpty(exchange)) continue;
                        // Keeps the text after the first colon. For example, "past:went" gives
                        // "went", and a form with no colon gives indexOf -1, which keeps the whole
                        // string.
                        int start = exchange.indexOf(":");
                        exchange = exchange.substring(start + 1);
                        content.append("" + exchange + "");
                    }
                }

                content.append("" + word.name + "");
                Pattern wordPattern = Pattern.compile(content.toString(), Pattern.CASE_INSENSITIVE);
                Matcher wordMatcher = wordPattern.matcher(sentenceEnColor);
                SpannableStringBuilder builder = new SpannableStringBuilder(sentenceEnColor);
                if (wordMatcher.find()) {
                    int start = wordMatcher.start();
                    int end = wordMatcher.end();
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                englishView.setText(builder);
                englishView.setTrans(sentenceContent.trans);
                chineseView.setText(sentenceContent.getInterpret());
                // The audio view gets an empty path when the sentence has no audio, while the tag
                // below stores audiourl as it is, null included.
                if (TextUtils.isEmpty(sentenceContent.audiourl)) {
                    audioView.setmAudioPath("");
                } else {
                    audioView.setmAudioPath(sentenceContent.audiourl);
                }
                englishView.setTag(R.id.tag_word_sentence_audio_key, sentenceContent.audiourl);
            } else {
                englishView.setText(" ");
                englishView.setTrans(null);
                chineseView.setText(" ");
                audioView.setmAudioPath("");
                englishView.setTag(R.id.tag_word_sentence_audio_key, "");
            }
        }

        /**
         * The first translations go to the main explain view and the full list, joined with
         * newlines, to the extra view. The exchange forms are listed one per line with their
         * colons removed, so " past:went " becomes "pastwent". Empty entries are skipped, but
         * their newline test uses the list index, so an empty last entry leaves a trailing
         * newline.
         */
        private void bindExplain(WordTable word, TextView explainView, TextView explainMoreView, TextView exchangeView) {
            setClickableText(explainView, word.getFirstTranslations(true));
            StringBuilder allExplain = new StringBuilder();
            String fullExplains = word.getFullTranslationsStr("\n");
            setClickableText(explainMoreView, fullExplains);
            if (word.exchanges != null && word.exchanges.size() > 0) {
                for (int i = 0; i < word.exchanges.size(); i++) {
                    String exchange = word.exchanges.get(i);
                    if (TextUtils.isEmpty(exchange)) continue;
                    allExplain.append(exchange.trim().replaceAll(":", ""));
                    if (i < word.exchanges.size() - 1) {
                        allExplain.append("\n");
                    }
                }
            }

            setDimmedText(exchangeView, allExplain.toString());
            // Reads back the texts that were just set, so it must run after setClickableText and
            // setDimmedText. The expand button is shown only when there is extra content to
            // expand.
            if (TextUtils.isEmpty(explainMoreView.getText())
                    && TextUtils.isEmpty(exchangeView.getText())) {
                explainFull.setVisibility(View.GONE);
            } else {
                explainFull.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Does nothing while the icon is hidden. Counts above 4 use the last icon; for example,
         * rightNum 6 shows the icon at index 4.
         */
        private void setRightNum(int num) {
            if (rightNumView.getVisibility() == View.VISIBLE) {
                num = num > 4 ? 4 : num;
                rightNumView.setImageResource(rightNumIcons[num]);
            }
        }

        /**
         * Empty text clears the view and hides it. Otherwise each pattern match is covered by an
         * image span drawn from the matched text without its first two and last two characters.
         */
        private void setClickableText(TextView view, String text) {
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
                Pattern translationPattern = Pattern.compile("");
                Matcher translationMatcher = translationPattern.matcher(text);
                SpannableStringBuilder expliantionBuilder = new SpannableStringBuilder(text);
                while (translationMatcher.find()) {
                    int start = translationMatcher.start();
                    int end = translationMatcher.end();
                    String explain = text.substring(start + 2, end - 2);
                    VerticalCenterImageSpan span = new VerticalCenterImageSpan(SpanUtils.createDrawable(context, explain));
                    expliantionBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                view.setText(expliantionBuilder);
            } else {
                view.setText("");
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Empty text clears the view and hides it. Otherwise each pattern match is drawn in the
         * 40% white color and the rest keeps the view's own color.
         */
        private void setDimmedText(TextView view, String text) {
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
                Pattern translationPattern = Pattern.compile("");
                Matcher translationMatcher = translationPattern.matcher(text);
                SpannableStringBuilder expliantionBuilder = new SpannableStringBuilder(text);
                while (translationMatcher.find()) {
                    int start = translationMatcher.start();
                    int end = translationMatcher.end();
                    expliantionBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_alpha_40)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                view.setText(expliantionBuilder);
            } else {
                view.setText("");
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Stage 0 must run first because it starts the video and shows the answers. Below level 2
         * the name and phonetic are then revealed at once. For example, level 1 ends at progress 1
         * with learnResult true, while level 2 stays at progress 0 with the word hidden.
         */
        public void refresh() {
            //如果难度改变，要更新图标
            if (cachedLevel != difficultyLevel) {
                cachedLevel = difficultyLevel;
                updateDifficultyIcon();
            }
            applyLearnProgress(0);
            if (difficultyLevel < 2) {
                applyLearnProgress(1);
            }
        }

        /**
         * Sentence audio is stopped so the two never play together. Levels 1 and 2 cover the video
         * with the mask and run the sound wave; level 0 shows the video uncovered. Playback does
         * not loop.
         */
        private void startVideo() {
            if (videoPlayer != null) {
                stopSentenceAudio();

                if (difficultyLevel > 0) {
                    startSoundWave();
                    showVideoMask();
                } else {
                    stopSoundWave();
                    hideVideoMask();
                }

                videoPlayer.setLooping(false);
                videoPlayer.playFromCache();
            }
        }

        /**
         * Releases the player rather than pausing it. At level 0 the mask is put back, because
         * updateDifficultyIcon hides it there.
         */
        private void pauseVideo() {
            if (videoPlayer != null) {
                videoPlayer.releasePlayer();
                stopSoundWave();
                if (difficultyLevel == 0) {
                    showVideoMask();
                }
            }
        }

        /**
         * The word's stage and result are recorded before the layout changes, so onNext and the
         * next onComplete see the new progress.
         */
        private void applyLearnProgress(int progress) {
            setLearnResult(progress);

            switchLayout(progress);
        }

        /**
         * Progress 0 marks the word as known, and so does 1 below level 2. Progress 1 at level 2,
         * 2 and 3 mark it as not known, and 4 keeps the earlier result. Example at level 1: a
         * correct first answer goes 1 then 4 and stays true; one wrong answer goes 2 (false) and a
         * later correct answer keeps false.
         */
        private void setLearnResult(int progress) {
            WordTable word = (WordTable) wordName.getTag();
            if (word == null) return;

            if (progress == 0) {
                word.learnResult = true;
            } else if (progress == 1) {
                if (difficultyLevel < 2) {
                    word.learnResult = true;
                } else {
                    word.learnResult = false;
                }
            } else if (progress == 2 || progress == 3) {
                word.learnResult = false;
            }

            word.learnProgress = progress;
        }

        // 按学习进度（0~4）逐步展示单词信息
        private void switchLayout(int progress) {
            // Values outside 0 to 4 leave the layout unchanged.
            switch (progress) {
                case 2:
                    layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
                    layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
                    // showViews() with no arguments does nothing, so if the sentence is already
                    // visible stage 2 changes no views and does not replay the sentence audio.
                    if (sentenceEnglishLayout.isShown()) {
                        showViews();
                    } else {
                        showViews(sentenceEnglishLayout, sentenceChinese);
                        playSentenceAudio();
                    }
                    break;

                case 1:
                    showViews(wordNameLayout, phoneticView);
                    break;
                case 3:
                    // Stage 3 reveals nothing new; the views from stage 2 stay as they are.
                    showViews();
                    break;
                case 4:
                    layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
                    layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
                    // The sentence audio is played only when the sentence becomes visible in this
                    // step, so a sentence already shown at stage 2 is not heard twice.
                    if (sentenceEnglishLayout.isShown()) {
                        showViews(wordNameLayout, phoneticView, sentenceChinese, explainLayout, moreInfoView, nextWordButton, bottomDivider);
                    } else {
                        showViews(wordNameLayout, phoneticView, sentenceEnglishLayout, sentenceChinese, explainLayout, moreInfoView, nextWordButton, bottomDivider);
                        playSentenceAudio();
                    }
                    break;
                case 0:
                    startVideo();
                    selectAnswerView.showAnswers();
                    break;
            }
        }

        /**
         * A loop over the given views; an empty argument list changes nothing. hideViews below
         * works the same way.
         */
        private void showViews(View... views) {
            for (View each : views) {
                each.setVisibility(View.VISIBLE);
            }
        }

        private void hideViews(View... views) {
            for (View each : views) {
                each.setVisibility(View.GONE);
            }
        }

        /**
         * Cycles 0, 1, 2 and back to 0, then stores the result. Any other value is left as it is
         * but still written to preferences.
         */
        private void toggleDifficulty() {
            switch (difficultyLevel) {
                case 0:   //简单->中等
                    difficultyLevel = 1;
                    break;
                case 1:    //中等->困难
                    difficultyLevel = 2;
                    break;
                case 2:    //困难->简单
                    difficultyLevel = 0;
                    break;
            }
            PreferenceUtil.put(ForeignersApp.context, "review_difficulty_level_key", difficultyLevel);
        }

        /**
         * Rebuilds the card for the new level as if the word had just been reached. Levels 0 and 1
         * set the stage to 1 and show the name; level 2 sets it to 0 and hides it. Since this
         * overwrites learnProgress, the delay thresholds in onComplete apply again. The sound wave
         * runs only while the player reports state 2 or 3.
         */
        private void updateLevelViews() {
            selectAnswerView.resetViews();
            hideViews(moreInfoView, nextWordButton, bottomDivider);
            switch (difficultyLevel) {
                case 0:   //简单
                    setLearnResult(1);
                    if (soundWaveView.isShown()) {
                        stopSoundWave();
                    }
                    if (!wordNameLayout.isShown()) {
                        showViews(wordNameLayout, phoneticView);
                    }
                    if (sentenceEnglishLayout.isShown()) {
                        hideViews(sentenceEnglishLayout, sentenceChinese);
                    }
                    if (explainLayout.isShown()) {
                        hideViews(explainLayout);
                    }
                    break;
                case 1:    //中等
                    setLearnResult(1);
                    if (!wordNameLayout.isShown()) {
                        showViews(wordNameLayout, phoneticView);
                    }
                    if (sentenceEnglishLayout.isShown()) {
                        hideViews(sentenceEnglishLayout, sentenceChinese);
                    }
                    if (explainLayout.isShown()) {
                        hideViews(explainLayout);
                    }
                    if (videoPlayer.getCurrentState() == 2
                            || videoPlayer.getCurrentState() == 3) {
                        startSoundWave();
                    } else {
                        stopSoundWave();
                    }
                    break;
                case 2:    //困难
                    setLearnResult(0);
                    if (wordNameLayout.isShown()) {
                        hideViews(wordNameLayout, phoneticView);
                    }
                    if (sentenceEnglishLayout.isShown()) {
                        hideViews(sentenceEnglishLayout, sentenceChinese);
                    }
                    if (explainLayout.isShown()) {
                        hideViews(explainLayout);
                    }
                    if (videoPlayer.getCurrentState() == 2
                            || videoPlayer.getCurrentState() == 3) {
                        startSoundWave();
                    } else {
                        stopSoundWave();
                    }
                    break;
            }
        }

        /**
         * Easy shows the video uncovered, and medium and hard cover it with the mask, matching the
         * choice made in startVideo.
         */
        private void updateDifficultyIcon() {
            switch (difficultyLevel) {
                case 0:   //简单
                    difficultyIcon.setImageResource(R.mipmap.review_easy);
                    hideVideoMask();
                    break;
                case 1:    //中等
                    difficultyIcon.setImageResource(R.mipmap.review_medium);
                    showVideoMask();
                    break;
                case 2:    //困难
                    difficultyIcon.setImageResource(R.mipmap.review_difficult);
                    showVideoMask();
                    break;
            }
        }

        /**
         * The null check also makes stopSoundWave and startSoundWave safe to call before the view
         * is found.
         */
        private void startSoundWave() {
            if (soundWaveView != null) {
                soundWaveView.start();
            }
        }

        public void stopSoundWave() {
            if (soundWaveView != null) {
                soundWaveView.stop();
            }
        }

        /**
         * Respects the auto-play preference read when the adapter was built.
         */
        public void playSentenceAudio() {
            if (!autoPlaySentence || sentenceAudioView == null) return;
            sentenceAudioView.playAutomatically();
        }

        /**
         * Stops playback through a posted event, so any view registered on the default EventBus
         * may react, not only this card's.
         */
        public void stopSentenceAudio() {
            EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
        }

        /**
         * The full mask and the top mask always change together.
         */
        private void showVideoMask() {
            videoMask.setVisibility(View.VISIBLE);
            videoTopMask.setVisibility(View.VISIBLE);
        }

        private void hideVideoMask() {
            videoMask.setVisibility(View.GONE);
            videoTopMask.setVisibility(View.GONE);
        }

        /**
         * All three overrides stop the sound wave and, at level 0, put the mask back over the
         * video. t also shows the English sentence and plays its audio at level 0.
         */
        class ReviewVideoListener extends EmptyLogger {
            @Override
            public void b(String url, Object... objects) {
                stopSoundWave();
                if (difficultyLevel == 0) {
                    showVideoMask();
                }
            }

            @Override
            public void t(String url, Object... objects) {
                stopSoundWave();
                if (difficultyLevel == 0) {
                    showVideoMask();
                    showViews(sentenceEnglishLayout);
                    playSentenceAudio();
                }
            }

            @Override
            public void k(String url, Object... objects) {
                stopSoundWave();
                if (difficultyLevel == 0) {
                    showVideoMask();
                }
            }
        }
    }
}
