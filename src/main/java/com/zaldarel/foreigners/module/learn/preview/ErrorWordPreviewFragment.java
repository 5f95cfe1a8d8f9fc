/*
 * Shows a horizontally snapping deck of word cards for reviewing mistaken words, filled by
 * ErrorWordPreviewPresenter through showWords. CardSnapHelper reports each settled card to
 * pageListener. pageListener stores the index in the presenter, restyles the next-card button, and
 * either resumes the card's playing video or restarts its hint. A Handler runs delayed work: it
 * releases video players and, on the first visit, runs a guide that toggles the current card's
 * video twice before restoring its hint. The start-reading button passes the adapter's reading
 * words for the current index to ReadingActivity through the static ReadingStore.words.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.listener.WordSelectListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingStore;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ErrorWordPreviewFragment extends BaseFragment2<ErrorWordPreviewPresenter>
        implements ErrorWordPreviewContract.View2 {

    private RelativeLayout loadingView;

    private TitleView titleView;
    private RelativeLayout nextCard;
    private View leftMask, rightMask;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CardSnapHelper pagerHelper;
    private PreviewCardAdapter adapter;
    private ImageView startReadingButton;

    /**
     * Holder of the card last settled on. It stays null until a selection finds a laid-out view,
     * so the handler and lifecycle methods check it before use.
     */
    private PreviewCardAdapter.CardViewHolder currentHolder;
    /**
     * Starts at -1 so that the first selection of card 0 gets past the guard in onCardSelected.
     * After that it mirrors the index stored in the presenter.
     */
    private int currentIndex = -1;

    // 1: release players, 2-3: first-time guide, 5: restore the card hint
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages chain through sendEmptyMessageDelayed, so the guide steps below run in
            // order without blocking the UI thread.
            switch (msg.what) {
                case 1:
                    VideoPlayerHelper.releaseAllPlayers();
                    break;
                case 2:
                    if (currentHolder == null || currentHolder.cardVideo == null) {
                        break;
                    }
                    // First guide step: toggles the current card's video, then message 3 toggles
                    // it back 3 seconds later.
                    currentHolder.cardVideo.toggle();
                    sendEmptyMessageDelayed(3, 3000);
                    break;
                case 3:
                    if (currentHolder == null || currentHolder.cardVideo == null) {
                        break;
                    }
                    // After the second toggle, message 5 follows 2 seconds later. The whole guide
                    // takes 4 + 3 + 2 = 9 seconds from onVisible.
                    currentHolder.cardVideo.toggle();
                    sendEmptyMessageDelayed(5, 2000);
                    break;
                case 5:
                    if (currentHolder == null) return;
                    currentHolder.cardAnim.reset();

                    // By the time the guide reaches this step, onVisible has already stored false
                    // for this key, so the hint starts here. The default of true only applies when
                    // the key was never written.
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
            // card do not restart its hint or schedule another release. Any other index, including
            // a repeat of a non-zero one, runs the full setup below.
            if (currentIndex == index && currentIndex == 0) {
                return;
            }

            currentIndex = index;
            presenter.setCurrentIndex(currentIndex);
            updateNextCardBackground(presenter.isLast());

            // The layout manager returns null when the card is not laid out. In that case
            // currentHolder keeps the previous card's holder.
            View view = layoutManager.findViewByPosition(index);
            if (view == null) return;
            currentHolder = (PreviewCardAdapter.CardViewHolder) recyclerView.getChildViewHolder(view);
            if (currentHolder == null) return;

            // Any running hint is stopped first. A playing video is then left running by resuming
            // its player; otherwise the animation is reset, the hint restarted, and all players
            // released 400 ms later through message 1.
            if (currentHolder != null) {
                currentHolder.cardHint.stop();
            }

            // 判断是否正在播放视频
            if (currentHolder.cardVideo.isPlaying()) {
                currentHolder.cardPlayer.resume();
            } else {
                currentHolder.cardAnim.reset();
                currentHolder.cardHint.start();

                handler.sendEmptyMessageDelayed(1, 400);
            }
        }

        @Override
        public void onDragStateChanged(int dragState) {
            // Every drag-state change, including the start of a swipe, releases all video players
            // before the deck moves.
            VideoPlayerHelper.releaseAllPlayers();
        }

    };

    private PreviewCardAdapter.OnCardStateListener cardStateListener = new PreviewCardAdapter.OnCardStateListener() {

        @Override
        public void onCardStateChanged(int index, boolean isHighLight) {
            if (index != currentIndex) {
                return;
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

    public static ErrorWordPreviewFragment newInstance() {
        Bundle args = new Bundle();
        ErrorWordPreviewFragment fragment = new ErrorWordPreviewFragment();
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
        return R.layout.fragment_preview_error_word;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-user flag is cleared on the first resume after it was set; this screen does
        // nothing else with it.
        Object showAnim = PrefsUtil.get(ForeignersApp.app, "NEW_USER_START_PREVIEW", false);
        if ((boolean) showAnim) {
            PrefsUtil.put(ForeignersApp.app, "NEW_USER_START_PREVIEW", false);
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        // Consuming every touch on the loading overlay stops taps from reaching the cards
        // underneath while it is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        titleView = view.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        titleView.setTitleCenterContent("强化错词");

        nextCard = view.findViewById(R.id.next_card);
        nextCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounded by the last index: with 10 words, index 9 does nothing, while index 4
                // becomes 5 and the deck scrolls to it.
                if (currentIndex < presenter.getWordCount() - 1) {
                    currentIndex++;
                    recyclerView.smoothScrollToPosition(currentIndex);
                }
            }

        });

        recyclerView = view.findViewById(R.id.recycler_preview_list);

        leftMask = view.findViewById(R.id.card_mask_left);
        rightMask = view.findViewById(R.id.card_mask_right);

        // Both side masks consume their touches, so the partly visible neighbouring cards beneath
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

        startReadingButton = view.findViewById(R.id.start_reading);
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
    public void onPause() {
        super.onPause();
        // Stops the current card's hint while paused; onVisibleChanged does the same when the
        // fragment is hidden.
        if (currentHolder != null) {
            currentHolder.cardHint.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every pending message, so delayed guide steps and player releases cannot run
        // against views that are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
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
        if (viewId == R.id.start_reading) {
            Intent intent = new Intent(context, ReadingActivity.class);
            intent.putExtra("READING_TYPE", ReadingType.WORD);
            // ReadingStore.words is a shared static field and is assigned even when the result is
            // empty. The analytics event and the launch happen only if at least one word came
            // back.
            ReadingStore.words = adapter.getReadingWords(presenter.getCurrentIndex());
            if (ReadingStore.words != null && ReadingStore.words.size() > 0) {
                MobclickAgent.onEvent(ForeignersApp.app, "E08_A01", "强化错词");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The first visit writes false to the flag and schedules the guide 4 seconds later. Later
        // visits find false and do nothing.
        Object isShowPreviewHint = PrefsUtil.get(ForeignersApp.app, "first_show_preview_key", true);
        if ((boolean) isShowPreviewHint) {
            PrefsUtil.put(ForeignersApp.app, "first_show_preview_key", false);
            handler.sendEmptyMessageDelayed(2, 4000);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The presenter answers synchronously by calling showWords.
        presenter.loadWords();
    }

    @Override
    public void showLoading(boolean show) {
        // Does nothing until initView has found the overlay.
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
        adapter.setData(list);
        // For a stored index of 3, the list jumps to card 2 and animates only the last step to 3.
        // An index of 0 simply scrolls to the start.
        if (index > 0) {
            recyclerView.scrollToPosition(index - 1);
            recyclerView.smoothScrollToPosition(index);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

}
