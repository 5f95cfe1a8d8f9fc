/*
 * Shows the day's preview words as a horizontal pager of flip cards and keeps the buttons, media
 * and study progress in step with the card at the centre. PreviewPresenter supplies the words and
 * stores progress, and ScalableCardHelper reports which card has settled at the centre through
 * pageListener. That listener saves the index, restyles the start and next-card buttons and starts
 * the card's media. The adapter's flip, learn, vocabulary and removal callbacks are passed back to
 * the presenter or used to re-select a card. A Handler runs delayed steps: a first-run demo that
 * flips a card twice and then shows a tap hint, a deferred media start, and a player reset.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.WaveView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 预习卡片界面.
 */
public class PreviewFragment extends LazyFragment<PreviewPresenter> implements PreviewContract.PreviewView {

    /**
     * Returns a fragment with an empty arguments Bundle; the fragment reads nothing from it.
     */
    public static PreviewFragment newInstance() {
        Bundle bundle = new Bundle();
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RelativeLayout loadingView;

    private TitleView titleView;
    private TextView helpText;

    private RelativeLayout nextCardLayout;

    private RelativeLayout clickAnimLayout;
    private WaveView clickAnimWave;
    private ImageView clickAnimHand;

    private RecyclerView previewList;
    private View cardMaskLeft;
    private View cardMaskRight;

    private TextView startLearnButton;
    private ImageView startReadingButton;
    private AnimatorSet startAnimatorSet;
    private ObjectAnimator handAnimator;

    private LinearLayoutManager layoutManager;
    private ScalableCardHelper cardHelper;


    private PreviewAdapter adapter;

    /**
     * Holder of the card last reported as selected; the Handler steps and the media calls act on
     * it, so it can lag behind a card that is still scrolling.
     */
    private PreviewAdapter.CardViewHolder currentHolder;

    /**
     * Set from the list size in showWords and used to compute the remaining count shown by
     * StudyActivity.
     */
    private int wordCount = 0;
    /**
     * Index of the selected card, or -1 when none is selected; onCardSelected and the word-removal
     * callback test this value.
     */
    private int currentPosition = -1;

    /**
     * Message codes: 1 resets the video player, 2 and 3 flip the current card, 4 shows the tap
     * hint and 5 starts deferred media. Codes 2, 3 and 4 chain one after another: 2 flips and
     * queues 3 three seconds later, 3 flips back and queues 4 two seconds later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    VideoPlayerHelper.resetPlayer();
                    break;
                case 2:
                    if (currentHolder == null || currentHolder.flipView == null) {
                        break;
                    }
                    currentHolder.flipView.flip();
                    handler.sendEmptyMessageDelayed(3, 3000);
                    break;
                case 3:
                    if (currentHolder == null || currentHolder.flipView == null) {
                        break;
                    }
                    currentHolder.flipView.flip();

                    handler.sendEmptyMessageDelayed(4, 2000);
                    break;
                case 4:
                    isFastClick();
                    break;
                case 5:
                    // Returns instead of breaking; because this is the last case, both leave
                    // handleMessage.
                    if (currentHolder == null) {
                        return;
                    }
                    currentHolder.sentenceVideo.play();
                    // Plays the word audio only once the first-run flag is false. lazyLoad clears
                    // that flag before any selection can queue this message.
                    if (!(boolean) PreferenceUtil.get(ForeignersApp.appContext, "first_show_preview_key", true)) {
                        currentHolder.audioView.playAudio();
                    }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Drops every pending flip, hint or media message so none of them runs against views that
        // have been torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview;
    }

    @Override
    protected void initView(View parent) {
        loadingView = parent.findViewById(R.id.loading_view);
        // Consumes every touch, so the cards underneath cannot be swiped or tapped while loading
        // is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleView = parent.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        // The title text is the Chinese word for preview, the same label passed to
        // setCourseProgress.
        titleView.setTitleCenterContent("预习");
        titleView.setLeftVisible(false);

        helpText = parent.findViewById(R.id.title_right_help);
        helpText.setOnClickListener(this);

        nextCardLayout = parent.findViewById(R.id.next_card);
        nextCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap dismisses the first-run hint even if it is not visible, and cancels the
                // hand animation started in animateHand.
                clickAnimWave.stop();
                if (handAnimator != null) {
                    handAnimator.cancel();
                }
                clickAnimLayout.setVisibility(View.GONE);
                // Stops at the last index: with 5 words, taps move currentPosition no further than
                // 4. The smooth scroll then makes the card helper fire onCardSelected once the
                // card is centred.
                if (currentPosition < presenter.getWordCount() - 1) {
                    currentPosition++;
                    previewList.smoothScrollToPosition(currentPosition);
                }
            }
        });

        clickAnimLayout = parent.findViewById(R.id.click_anim_layout);
        clickAnimWave = parent.findViewById(R.id.click_anim_wave);
        clickAnimWave.setColor(Color.parseColor("#236ee7"));
        clickAnimHand = parent.findViewById(R.id.click_anim_hand);

        previewList = parent.findViewById(R.id.recycler_preview_list);
        cardMaskLeft = parent.findViewById(R.id.card_mask_left);
        cardMaskRight = parent.findViewById(R.id.card_mask_right);
        // The masks consume touches on the partly visible neighbour cards, so only the centred
        // card reacts and paging happens by swipe or the next-card button.
        cardMaskLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cardMaskRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        startLearnButton = (TextView) parent.findViewById(R.id.start_learn);
        startReadingButton = (ImageView) parent.findViewById(R.id.start_reading);
        startLearnButton.setOnClickListener(this);
        startReadingButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        previewList.setLayoutManager(layoutManager);
        adapter = new PreviewAdapter(activity);
        adapter.setFlipListener(adapterListener);
        previewList.setAdapter(adapter);
        PreviewItemAnimator itemAnimator = new PreviewItemAnimator();
        itemAnimator.setRemoveDuration(300);
        itemAnimator.setMoveDuration(300);
        previewList.setItemAnimator(itemAnimator);

        adapter.setLearnListener(wordActionListener);
        adapter.setVocabListener(wordListener);
        adapter.setRemoveListener(new PreviewAdapter.WordRemoveListener() {
            @Override
            public void onWordRemoved(int position, boolean isEnd) {
                previewList.smoothScrollToPosition(position);
                if (isEnd) {
                    adapter.notifyDataSetChanged();
                } else {
                    currentPosition = -1;
                    pageListener.onCardSelected(position);
                }
            }
        });
        // The helper keeps pageListener only through a WeakReference; the field on this fragment
        // is what keeps the listener alive.
        cardHelper = new ScalableCardHelper(pageListener);
        cardHelper.attachTo(previewList);
    }

    /**
     * Callers pass presenter.isLastWord(), so a true value selects the background for the last
     * card.
     */
    private void updateNextCardBackground(boolean isLoading) {
        if (isLoading) {
            nextCardLayout.setBackgroundResource(R.drawable.next_word_last_bg);
        } else {
            nextCardLayout.setBackgroundResource(R.drawable.next_word_bg);
        }
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_help:
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("video_url_key", "http://video.example/wordbook/video/2019/0801/713.mp4");
                intent.putExtra("video_cover_url_key", "http://video.example/wordbook/image/2019/0801/713.jpg");
                intent.putExtra("video_aspect_ratio_key", 0.4625);
                startActivity(intent);
                break;
            case R.id.start_learn:
                // Before the last card, a confirmation dialog asks whether to skip the rest of the
                // preview. One button only logs the choice; the other logs it and completes the
                // preview. On the last card the pulse is stopped and the preview completes with no
                // dialog.
                if (!presenter.isLastWord()) {
                    new CommonDialog(activity, R.style.common_dialog_style)
                            .setContent("完成预习有助提升单词记忆效果，您确认要跳过预习直接开始学习吗？")
                            .setTwoButton("继续预习", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A11", "继续预习");
                                }
                            }).setOneButton("开始学习", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A11", "开始学习");
                            presenter.completePreview();
                        }
                    }).show();
                } else {
                    stopStartButtonPulse();
                    presenter.completePreview();
                }
                break;
            case R.id.start_reading:
                Intent readingIntent = new Intent(activity, ReadingActivity.class);
                readingIntent.putExtra("READING_TYPE", ReadingType.WORD);
                // Hands the words from the saved preview index onward to ReadingActivity through a
                // static field. The activity opens only when that list has at least one word.
                ReadingWords.words = adapter.getWordsFrom(presenter.getPreviewIndex());
                if (ReadingWords.words != null && ReadingWords.words.size() > 0) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A01", "预习");
                    startActivity(readingIntent);
                }
                break;
        }
    }

    private ScalableCardHelper.OnCardChangeListener pageListener = new ScalableCardHelper.OnCardChangeListener() {

        @Override
        public void onCardSelected(int index) {
            // Selection is reported on each scroll frame that leaves a card exactly centred, so
            // repeats are common. Only a repeat at index 0 is ignored here; a repeat at any other
            // index runs the whole method again.
            if (currentPosition == index && currentPosition == 0) {
                return;
            }
            currentPosition = index;
            // Saves progress through the presenter before isLastWord is read, because isLastWord
            // compares the index just stored.
            presenter.setPreviewIndex(currentPosition);
            updateStartButton(presenter.isLastWord());
            updateNextCardBackground(presenter.isLastWord());

            ((StudyActivity) activity).setCourseProgress(wordCount - index, "预览");

            // The view may not be laid out yet; in that case the index and buttons are still
            // updated but no media starts.
            View view = layoutManager.findViewByPosition(index);
            if (view == null) return;

            currentHolder = (PreviewAdapter.CardViewHolder) previewList.getChildViewHolder(view);
            if (null == currentHolder) return;

            // A card showing its back gets the reading button and its card video. A card showing
            // its front gets the start button and the sentence video plus audio. That media starts
            // at once, or three seconds later via message 5 while StudyActivity reports its
            // preload as visible.
            if (currentHolder.flipView.isFlipped()) {

                setStartButtonVisible(false);
                currentHolder.cardVideo.startOrResume();
            } else {
                setStartButtonVisible(true);
                if (!((StudyActivity) activity).isPreloadVisible()) {
                    currentHolder.sentenceVideo.play();
                    currentHolder.audioView.playAudio();
                } else {
                    handler.sendEmptyMessageDelayed(5, 3000);
                }
                handler.sendEmptyMessageDelayed(1, 400);
            }
        }

        @Override
        public void onCardDeselected(int position) {
            VideoPlayerHelper.resetPlayer();
        }
    };

    private PreviewAdapter.FlipListener adapterListener = new PreviewAdapter.FlipListener() {
        @Override
        public void onFlipChanged(int position, boolean isFront) {
            // Flips of cards other than the selected one do not change the buttons.
            if (position != currentPosition) {
                return;
            }
            if (isFront) {
                setStartButtonVisible(true);
            } else {
                setStartButtonVisible(false);
            }
        }
    };

    private WordSubmitListener wordListener = new WordSubmitListener() {
        @Override
        public void onWordSubmitted(String action, WordTable word) {
            presenter.markWord(action, word);
        }
    };


    private PreviewAdapter.WordChangeListener wordActionListener = new PreviewAdapter.WordChangeListener() {


        @Override
        public void onWordChanged(int position, WordTable newWord) {
            presenter.onWordLearned(position, newWord);
        }
    };

    /**
     * The first-run demo starts only while the preference still reads true (its default). The flag
     * is set to false at once, so the demo plays at most once, four seconds after this load.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if ((boolean) PreferenceUtil.get(ForeignersApp.appContext, "first_show_preview_key", true)) {
            PreferenceUtil.put(ForeignersApp.appContext, "first_show_preview_key", false);
            handler.sendEmptyMessageDelayed(2, 4000);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.loadWords();
    }

    @Override
    public void showLoading(boolean isVisible) {
        if (loadingView == null) {
            return;
        }
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the hint over the next-card button. The next-card click hides this layout and stops
     * the ripple and the hand.
     */
    private void isFastClick() {
        // Shows the hint over the next-card button. The next-card click hides this layout and
        // stops the ripple and the hand.
        clickAnimLayout.setVisibility(View.VISIBLE);
        clickAnimWave.start();
        animateHand(clickAnimHand);
    }

    private void animateHand(View img) {
        // Moves the view down 60 px and back every second, repeating until handAnimator is
        // cancelled. Each call replaces the stored reference with the new animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img, "translationY", 0f, 60f, 0f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.start();
        handAnimator = animator;
    }

    /**
     * True shows the start-learning button and hides the reading button; false does the reverse,
     * so exactly one of them is visible.
     */
    private void setStartButtonVisible(boolean isWord) {
        if (isWord) {
            startLearnButton.setVisibility(View.VISIBLE);
            startReadingButton.setVisibility(View.GONE);
        } else {
            startLearnButton.setVisibility(View.GONE);
            startReadingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with presenter.isLastWord(): on the last card the start button gets the learn style
     * and pulses, otherwise it returns to the preview style with the pulse stopped.
     */
    private void updateStartButton(boolean isComplete) {
        if (isComplete) {
            startLearnButton.setBackgroundResource(R.drawable.main_course_learn_bg_selector);
            startLearnButton.setTextColor(getResources().getColor(R.color.main_learn_text_color));
            startStartButtonPulse();
        } else {
            stopStartButtonPulse();
            startLearnButton.setBackgroundResource(R.drawable.prevew_start_bg_selector);
            startLearnButton.setTextColor(getResources().getColor(R.color.preview_start_text_color));
        }
    }

    private void startStartButtonPulse() {
        // Cancels any running pulse first so two infinite animator sets never scale the button at
        // the same time.
        stopStartButtonPulse();
        startAnimatorSet = new AnimatorSet();
        float scale = 1.1f;
        // Each 800 ms cycle scales the button from 1.0 to 1.1 and back, repeating indefinitely.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(startLearnButton, "scaleX", 1.0f, scale, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(startLearnButton, "scaleY", 1.0f, scale, 1.0f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        startAnimatorSet.playTogether(animatorX, animatorY);
        startAnimatorSet.setDuration(800);
        startAnimatorSet.start();
    }

    private void stopStartButtonPulse() {
        // Cancels only a set that is running; a null or finished set is left alone.
        if (startAnimatorSet != null && startAnimatorSet.isRunning()) {
            startAnimatorSet.cancel();
        }
    }

    @Override
    public void showWords(ArrayList<WordTable> words, int previewIndex) {
        // Must run before adapter.setWords so the count used by onCardSelected matches the new
        // list.
        wordCount = words.size();
        adapter.setWords(words);

        // The presenter passes its stored value minus one. A stored 5 arrives as 4: the list jumps
        // to card 3, then animates one card to 4. A value of 0 or below (for example -1 when
        // nothing was stored) scrolls to the first card.
        if (previewIndex > 0) {
            previewList.scrollToPosition(previewIndex - 1);
            previewList.smoothScrollToPosition(previewIndex);
        } else {
            previewList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void resetState() {
        // Stops the player and hands control back to StudyActivity; the cast requires the host
        // activity to be a StudyActivity.
        VideoPlayerHelper.resetPlayer();
        ((StudyActivity) activity).continueStudy();
    }

    @Override
    public void updateWord(int position, WordTable oldWord) {
        // The word received is the replacement the presenter took from its pending queue; it is
        // inserted at the learned card's position.
        adapter.addWord(position, oldWord);
    }

    @Override
    public boolean isWordChecked(int position) {
        // The presenter asks this after a word is learned to decide whether to complete the
        // preview; the answer comes from the adapter's last position.
        return adapter.isLastPosition(position);
    }
}
