/*
 * Shows the review session as a stack of swipeable cards and passes every card event to
 * ReviewPresenter, which answers through the ReviewContract.View methods. initView registers with
 * EventBus and wires the card panel, adapter and listeners, and loadData then asks the presenter
 * to load words. Swiping or removing a card reports a right or wrong answer, while answers
 * recorded inside a card go through a Handler that animates the card away. Searches arrive as
 * SearchWordEvent on a background thread and are shown in a dialog, and closing that dialog posts
 * a cancel event.
 */
package com.zaldarel.foreigners.module.learn.review;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.module.main.SearchResultDialogs;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.EtymaDialogFragment;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReviewFragment extends LazyFragment<ReviewPresenter> implements ReviewContract.View {
    private CardSlidePanel cardPanel;
    private ReviewCardAdapter adapter;
    private RelativeLayout loadingView;
    private RightReward rightReward;
    private TextView progressNum;
    private ProgressBar progressBar;
    /**
     * Holder of the top card, cached by onShow so onPause can stop its audio; it stays null until
     * the first card is shown.
     */
    private ReviewCardAdapter.ReviewViewHolder currentCard = null;

    public static ReviewFragment newInstance() {
        Bundle bundle = new Bundle();
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the top card's sound wave and sentence audio so they do not keep playing while the
        // fragment is paused; nothing happens if no card was shown yet.
        if (currentCard != null) {
            currentCard.stopSoundWave();
            currentCard.stopSentenceAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it EventBus would keep delivering
        // search and etyma events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this, 0);
        loadingView = view.findViewById(R.id.loading_view);
        // Returning true consumes every touch, so while the loading overlay is visible the cards
        // under it cannot be swiped.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cardPanel = view.findViewById(R.id.learn_card_slide_panel);
        progressNum = view.findViewById(R.id.study_progress_num);
        progressBar = view.findViewById(R.id.study_progress);
        rightReward = view.findViewById(R.id.right_reward);

        //复习卡片的监听
        cardPanel.setCardSwitchListener(cardListener);
        // stateListener receives answers recorded inside a card and vocabListener receives
        // vocabulary submissions, and both forward to the presenter.
        adapter = new ReviewCardAdapter(activity, stateListener);
        adapter.setVocabListener(vocabListener);
        cardPanel.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The presenter skips loading when no user is signed in or words are already queued, so
        // repeated lazy loads do not fetch again.
        presenter.loadIfEmpty();
    }

    @Override
    protected void onWidgetClick(View v) {

    }

    @Override
    public void showLoading(boolean isShow) {
        // Guards calls that come before initView has found the overlay.
        if (loadingView == null) {
            return;
        }
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWords(ArrayList<WordTable> words) {
        // A null list leaves the adapter's current words in place.
        if (words != null) {
            adapter.setWords(words);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void appendWords(ArrayList<WordTable> words) {
        // Swaps in the presenter's list, which may now hold a word reinserted after a wrong
        // answer; no data-changed notification is sent here.
        adapter.setWords(words);
    }

    @Override
    public void updateProgress(int current, int total) {
        // current is the zero-based done count: current 2 of total 10 shows "3/10", sets the bar
        // to 3 and reports 10 - 2 = 8 remaining to the activity.
        progressNum.setText((current + 1) + "/" + total);
        progressBar.setMax(total);
        progressBar.setProgress(current + 1);
        ((StudyActivity) activity).setCourseProgress(total - current, "强化记忆");
    }

    @Override
    public void resetState() {
        ((StudyActivity) activity).continueStudy();
    }

    @Override
    public void showWordDetail(WordTable word) {
        // A search result is dropped when it is null or when the fragment is not visible to the
        // user.
        if (word == null) {
            return;
        }
        if (!isVisibleToUser()) {
            return;
        }

        SearchResultDialogs.show(activity, word, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initPresenter();
            }
        });
    }

    @Override
    public void initPresenter() {
        // Posts SEARCH_CANCEL to end the current search; the presenter also calls this when a
        // search finds nothing or fails.
        SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(event);
    }

    @Override
    public void showReward(int times) {
        if (rightReward != null) {
            rightReward.showReward(times);
        }
    }

    private CardSlidePanel.CardSwitchListener cardListener = new CardSlidePanel.CardSwitchListener() {
        @Override
        public void onShow(int index, View v) {
            // The presenter is told first so its start time and current word match the shown card.
            // For index 0 the passed view is not used: the cached holder is kept, and only if
            // there is none is the panel's shown view read. Any exception is printed and swallowed
            // so the swipe goes on.
            try {
                if (presenter != null) {
                    presenter.setCurrentIndex(index);
                }
                if (index != 0 && v != null) {
                    currentCard = (ReviewCardAdapter.ReviewViewHolder) v.getTag();
                }
                if (currentCard == null) {
                    currentCard = (ReviewCardAdapter.ReviewViewHolder) cardPanel.getShowView().getTag();
                }
                if (currentCard != null) {
                    currentCard.refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCardVanish(int index, int state) {
            // Both vanish and removal stop video playback and report state 1 as a right answer and
            // any other state as wrong.
            VideoPlayerHelper.resetPlayer();
            presenter.onCardResult(index, state == 1);
        }

        @Override
        public void onCardRemoved(int index, int state) {
            VideoPlayerHelper.resetPlayer();
            presenter.onCardResult(index, state == 1);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//动画
                if (cardPanel != null) {
                    boolean isRight = (boolean) msg.obj;
                    int position = msg.arg1;
                    cardPanel.animateCard(position, isRight);
                }
            }
        }
    };

    private AnswerListener stateListener = new AnswerListener() {
        @Override
        public void onAnswerRecorded(boolean isRight, int position, long time) {
            // Posting the message instead of calling animateCard directly runs the animation after
            // the current callback has returned.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = isRight;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // A true flag extends the presenter's streak and false resets it.
            presenter.updateStreak(isLoading);


        }

    };
    private WordSubmitListener vocabListener = new WordSubmitListener() {
        @Override
        public void onWordSubmitted(String word, WordTable wordTable) {
            presenter.addVocab(word, wordTable);
        }
    };

    /**
     * By EventBus naming this runs off the main thread; only SEARCH_START with a non-empty word
     * starts a search, and the word is lowercased first.
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        String word = event.getWord();
        if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction()
                && !TextUtils.isEmpty(word)) {
            presenter.search(word.toLowerCase());
        }
    }

    public void onEventMainThread(ShowEtymaListEvent event) {
        Bundle args = new Bundle();
        args.putSerializable("ETYMA_DETAIL_KEY", event.getEtyma());
        args.putString("ETYMA_EXCEPT_WORDID", event.getTitle());
        // A child fragment manager ties the dialog to this fragment's lifecycle.
        EtymaDialogFragment etymaDialog = new EtymaDialogFragment();
        etymaDialog.setArguments(args);
        etymaDialog.show(getChildFragmentManager(), "");
    }
}
