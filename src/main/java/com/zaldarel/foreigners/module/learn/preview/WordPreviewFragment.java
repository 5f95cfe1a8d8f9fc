/*
 * Runs the word-preview step of study: a horizontally snapping deck of word cards loaded by
 * WordPreviewPresenter, with buttons to start learning or reading. When CardSnapHelper reports a
 * settled card, pageListener stores the index in the presenter and updates the host
 * StudyActivity's remaining count. It also restyles the next-card and start-learn buttons and
 * shows the learn or the reading button depending on whether the card's video plays. A Handler
 * sequences delayed work: releasing players, a first-visit guide that toggles the video and then
 * shows a tapping hand over the next-card button, and a deferred hint while the activity's preload
 * view is up. Starting to learn before the last card asks for confirmation; on the last card the
 * button pulses and learning starts directly.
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
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.module.learn.listener.WordSelectListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingStore;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.WaveView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WordPreviewFragment extends BaseFragment2<WordPreviewPresenter>
        implements WordPreviewContract.View2 {
    private RelativeLayout loadingView;

    private TitleView titleView;
    private TextView helpButton;
    private TextView startLearnButton;
    private ImageView startReadingButton;
    private RelativeLayout nextCard;
    private RelativeLayout clickAnimLayout;
    private WaveView clickWave;
    private ImageView clickHand;

    private View leftMask, rightMask;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CardSnapHelper pagerHelper;
    private PreviewCardAdapter adapter;
    private PreviewCardAdapter.CardViewHolder currentHolder;

    /**
     * Set from the list size in showWords and used to compute the remaining count shown by the
     * host activity.
     */
    private int totalWordCount = 0;
    /**
     * Starts at -1 so that the first selection of card 0 gets past the guard in onCardSelected.
     */
    private int currentIndex = -1;
    /**
     * Both animators repeat without end, so they are kept here so that they can be cancelled
     * later.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator handAnimator;
    // 1: release players, 2-4: first-time guide, 5: restore the card hint
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages chain through sendEmptyMessageDelayed, so guide steps run in order without
            // blocking the UI thread.
            switch (msg.what) {
                case 1:
                    VideoPlayerHelper.releaseAllPlayers();
                    break;
                case 2:
                    if (currentHolder == null || currentHolder.cardVideo == null) {
                        break;
                    }
                    // First guide step: toggles the video. Message 3 toggles it back 3 seconds
                    // later, and message 4 shows the click guide 2 seconds after that, 9 seconds
                    // after onVisible in all.
                    currentHolder.cardVideo.toggle();
                    sendEmptyMessageDelayed(3, 3000);
                    break;
                case 3:
                    if (currentHolder == null || currentHolder.cardVideo == null) {
                        break;
                    }
                    currentHolder.cardVideo.toggle();
                    sendEmptyMessageDelayed(4, 2000);
                    break;
                case 4:
                    showClickAnimation();
                    break;
                case 5:
                    if (currentHolder == null) return;
                    currentHolder.cardAnim.reset();

                    // Message 5 also arrives from the deferred hint in onCardSelected. The hint
                    // starts only once the first-visit flag reads false, which onVisible writes on
                    // the first visit.
                    Object isShowPreviewHint = PrefsUtil.get(ForeignersApp.app, "first_show_preview_key", true);
                    if (!((boolean) isShowPreviewHint)) {
                        // 第一次出现时不执行提示
                        currentHolder.cardHint.start();
                    }
                    break;
            }
        }

    };

    private CardSnapHelper.OnCardChangeListener pageListener = new CardSnapHelper.OnCardChangeListener() {

        @Override
        public void onCardSelected(int index) {
            // Re-selecting card 0 while already on it is ignored, so repeated snaps onto the first
            // card do not redo the setup below.
            if (currentIndex == index && currentIndex == 0) {
                return;
            }

            currentIndex = index;
            presenter.setCurrentIndex(currentIndex);
            updateStartLearnButton(presenter.isLast());
            // The next-card background follows isLast. The host then shows the remaining count:
            // with 20 words at index 5 it shows 15. The cast means the host must be a
            // StudyActivity.
            updateNextCardBackground(presenter.isLast());
            ((StudyActivity) context).setProgressInfo(totalWordCount - index, "预览");

            View view = layoutManager.findViewByPosition(index);
            if (view == null) return;
            currentHolder = (PreviewCardAdapter.CardViewHolder) recyclerView.getChildViewHolder(view);
            if (currentHolder == null) return;

            // Any running hint is stopped first. A playing video keeps running and gets the
            // reading button; otherwise the learn button is shown instead.
            if (currentHolder != null) {
                currentHolder.cardHint.stop();
            }

            // 判断是否正在播放视频
            if (currentHolder.cardVideo.isPlaying()) {
                setStartButtonVisible(false);
                currentHolder.cardPlayer.resume();
            } else {
                setStartButtonVisible(true);
                // While the activity's preload view is visible, the hint waits 3 seconds through
                // message 5 instead of starting now.
                if (!((StudyActivity) context).isPreloadVisible()) {
                    currentHolder.cardAnim.reset();
                    currentHolder.cardHint.start();
                } else {
                    handler.sendEmptyMessageDelayed(5, 3 * 1000);
                }
                // Players are released 400 ms later only on this non-playing path.
                handler.sendEmptyMessageDelayed(1, 400);
            }
        }

        @Override
        public void onDragStateChanged(int dragState) {
            // Every drag-state change releases all video players before the deck moves.
            VideoPlayerHelper.releaseAllPlayers();
        }

    };

    private PreviewCardAdapter.OnCardStateListener cardStateListener = new PreviewCardAdapter.OnCardStateListener() {

        @Override
        public void onCardStateChanged(int index, boolean isHighLight) {
            // Only the current card may switch the buttons: a highlighted card shows start-learn,
            // otherwise start-reading is shown.
            if (index != currentIndex) {
                return;
            }
            if (isHighLight) {
                setStartButtonVisible(true);
            } else {
                setStartButtonVisible(false);
            }
        }

    };

    private WordSelectListener wordListener = new WordSelectListener() {

        @Override
        public void onWordSelected(String english, WordTable wordTable) {
            presenter.updateVocab(english, wordTable);
        }

    };

    private PreviewCardAdapter.OnCardWordListener cardListener = new PreviewCardAdapter.OnCardWordListener() {

        @Override
        public void onWordClick(int position, WordTable wordTable) {

        }

    };

    public static WordPreviewFragment newInstance() {
        Bundle args = new Bundle();
        WordPreviewFragment fragment = new WordPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateNextCardBackground(boolean isLast) {
        if (isLast) {
            nextCard.setBackgroundResource(R.drawable.next_word_last_bg);
        } else {
            nextCard.setBackgroundResource(R.drawable.next_word_bg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        Object showAnim = PrefsUtil.get(ForeignersApp.app, "NEW_USER_START_PREVIEW", false);
        // The new-user flag is cleared, and an analytics event logged, once on the first resume
        // after the flag was set.
        if ((boolean) showAnim) {
            PrefsUtil.put(ForeignersApp.app, "NEW_USER_START_PREVIEW", false);
            MobclickAgent.onEvent(ForeignersApp.app, "E10_A06");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        // Consuming every touch on the loading overlay stops taps from reaching the cards beneath
        // it.
        loadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        titleView = view.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        titleView.setTitleCenterContent("预习");
        titleView.setBackShow(false);
        helpButton = view.findViewById(R.id.title_right_help);
        helpButton.setOnClickListener(this);

        nextCard = view.findViewById(R.id.next_card);
        nextCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping next also ends the first-visit click guide: the wave and hand animations
                // stop and their layout is hidden.
                clickWave.stopAnim();
                if (handAnimator != null) {
                    handAnimator.cancel();
                }
                clickAnimLayout.setVisibility(View.GONE);
                // Bounded by the last index: with 10 words, index 9 does nothing, while index 4
                // becomes 5 and the deck scrolls to it.
                if (currentIndex < presenter.getWordCount() - 1) {
                    currentIndex++;
                    recyclerView.smoothScrollToPosition(currentIndex);
                }
            }

        });

        clickAnimLayout = view.findViewById(R.id.click_anim_layout);
        clickWave = view.findViewById(R.id.click_anim_wave);
        clickWave.setColor(Color.parseColor("#236ee7"));
        clickHand = view.findViewById(R.id.click_anim_hand);

        recyclerView = view.findViewById(R.id.recycler_preview_list);

        leftMask = view.findViewById(R.id.card_mask_left);
        rightMask = view.findViewById(R.id.card_mask_right);

        // The side masks consume their touches, so the partly visible neighbouring cards beneath
        // them cannot be touched.
        leftMask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        rightMask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        startLearnButton = view.findViewById(R.id.start_learn);
        startReadingButton = view.findViewById(R.id.start_reading);
        startLearnButton.setOnClickListener(this);
        startReadingButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PreviewCardAdapter(context);
        adapter.setOnCardStateListener(cardStateListener);
        recyclerView.setAdapter(adapter);

        CardItemAnimator itemAnimator = new CardItemAnimator();
        itemAnimator.setRemoveDuration(300);
        itemAnimator.setMoveDuration(300);
        recyclerView.setItemAnimator(itemAnimator);

        adapter.setWordSelectListener(wordListener);
        adapter.setOnCardWordListener(cardListener);

        adapter.setOnCardScrollListener(new PreviewCardAdapter.OnCardScrollListener() {

            @Override
            public void onScrollTo(int index, boolean force) {
                recyclerView.smoothScrollToPosition(index);
                // A forced scroll rebinds every card. Otherwise the selection logic runs at once
                // for the target index instead of waiting for the snap helper.
                if (force) {
                    adapter.notifyDataSetChanged();
                } else {
                    pageListener.onCardSelected(index);
                }
            }

        });

        pagerHelper = new CardSnapHelper(pageListener);
        pagerHelper.attach(recyclerView);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending message, so delayed guide steps, hints and releases cannot run
        // against destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the current card's hint while paused; onVisibleChanged does the same when the
        // fragment is hidden.
        if (currentHolder != null) {
            currentHolder.cardHint.stop();
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (!visible && currentHolder != null) {
            currentHolder.cardHint.stop();
        }
    }

    @Override
    protected void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.start_learn) {
            // Before the last card, starting to learn goes through a confirmation dialog whose
            // negative button only logs an event. On the last card the pulse stops and learning
            // starts at once.
            if (!presenter.isLast()) {
                new CommonDialog(context, R.style.common_dialog_style)
                        .setContent("完成预习有助提升单词记忆效果，您确认要跳过预习直接开始学习吗？")
                        .setNegativeButton("继续预习", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(ForeignersApp.app, "E06_A11", "继续预习");
                            }

                        }).setPositiveButton("开始学习", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(ForeignersApp.app, "E06_A11", "开始学习");
                        presenter.startLearn();
                    }

                }).show();
            } else {
                stopPulseAnimation();
                presenter.startLearn();
            }
        } else if (viewId == R.id.start_reading) {
            Intent intent = new Intent(context, ReadingActivity.class);
            intent.putExtra("READING_TYPE", ReadingType.WORD);
            // ReadingStore.words is a shared static field and is assigned even when the result is
            // empty. The event and the launch happen only if at least one word came back.
            ReadingStore.words = adapter.getReadingWords(presenter.getCurrentIndex());
            if (ReadingStore.words != null && ReadingStore.words.size() > 0) {
                MobclickAgent.onEvent(ForeignersApp.app, "E08_A01", "预习");
                startActivity(intent);
            }
        } else if (viewId == R.id.title_right_help) {
            // The help button opens VideoActivity with the video address, cover and aspect ratio
            // passed as extras.
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("video_url_key", "http://media.example/wordbook/video/2019/0801/713.mp4");
            intent.putExtra("video_cover_url_key", "http://media.example/wordbook/image/2019/0801/713.jpg");
            intent.putExtra("video_aspect_ratio_key", 0.4625);
            startActivity(intent);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The first visit writes false to the flag and schedules the guide 4 seconds later. Later
        // visits do nothing.
        Object isShowPreviewHint = PrefsUtil.get(ForeignersApp.app, "first_show_preview_key", true);
        if ((boolean) isShowPreviewHint) {
            PrefsUtil.put(ForeignersApp.app, "first_show_preview_key", false);
            handler.sendEmptyMessageDelayed(2, 4000);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.loadWords();
    }

    @Override
    public void showLoading(boolean show) {
        if (loadingView == null) {
            return;
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWords(ArrayList<WordTable> list, int index) {
        // For a stored index of 3, the list jumps to card 2 and animates only the last step. An
        // index of 0 scrolls to the start.
        totalWordCount = list.size();
        adapter.setData(list);
        if (index > 0) {
            recyclerView.scrollToPosition(index - 1);
            recyclerView.smoothScrollToPosition(index);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void startStudy() {
        // Video players are released before the host activity moves on to the study step.
        VideoPlayerHelper.releaseAllPlayers();
        ((StudyActivity) context).startCurrentStudy();
    }

    private void showClickAnimation() {
        clickAnimLayout.setVisibility(View.VISIBLE);
        clickWave.startAnim();
        animateHand(clickHand);
    }

    /**
     * Moves the view 60 px down and back every 1000 ms without end. handAnimator keeps it so that
     * the next-card click can cancel it.
     */
    private void animateHand(View view) {
        ObjectAnimator tY = ObjectAnimator.ofFloat(view, "translationY", 0f, 60f, 0f);
        tY.setRepeatCount(ObjectAnimator.INFINITE);
        tY.setDuration(1000);
        tY.start();
        handAnimator = tY;
    }

    /**
     * Exactly one of the two buttons is visible at a time: true shows start-learn and hides
     * start-reading, false does the reverse.
     */
    private void setStartButtonVisible(boolean isVisible) {
        if (isVisible) {
            startLearnButton.setVisibility(View.VISIBLE);
            startReadingButton.setVisibility(View.GONE);
        } else {
            startLearnButton.setVisibility(View.GONE);
            startReadingButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateStartLearnButton(boolean isLast) {
        // Background and text colour are reapplied on every selection; after that, the pulse runs
        // only on the last card.
        startLearnButton.setBackgroundResource(R.drawable.main_course_learn_bg_selector);
        startLearnButton.setTextColor(getResources().getColor(R.color.main_learn_text_color));

        if (isLast) {
            startPulseAnimation();
        } else {
            stopPulseAnimation();
        }
    }

    private void startPulseAnimation() {
        // Cancelling any running set first keeps two pulse sets from scaling the button at once.
        // Each set scales from 1 to 1.1 and back over 800 ms, repeating.
        stopPulseAnimation();
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(startLearnButton, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(startLearnButton, "scaleY", 1f, 1.1f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    private void stopPulseAnimation() {
        // A set that is missing or already stopped is left alone.
        if (animatorSet == null || !animatorSet.isRunning()) return;
        animatorSet.cancel();
    }

}
