/*
 * Runs the card-swiping screen for one group of study words and relays events between the card
 * panel, its LearnCardAdapter and StudyPresenter. The panel reports which card is showing and how
 * each card left the screen, and the fragment forwards both to the presenter. The presenter then
 * calls back through the View2 methods to refresh the word list, the progress bar and the buttons.
 * The adapter's callbacks (answers, vocabulary actions, reading, banner state) are all wired in
 * initView before the adapter is attached. EventBus delivers word-search and etyma events. When a
 * group ends, pending study records are uploaded, the user profile is fetched and stored, and the
 * activity moves on.
 */
package com.zaldarel.foreigners.module.learn.card;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.main.WordDetailDialog;
import com.zaldarel.foreigners.module.main.SearchResultDialogs;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.EtymaDialogFragment;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习页面
 */
public class LearnFragment extends LazyFragment<StudyPresenter> implements StudyContract.View2 {

    private CardSlidePanel cardPanel;
    private LearnCardAdapter adapter;
    private TextView progressNum;
    private ProgressBar progressBar;
    private RightReward rightReward;
    private ProgressBarAnimation progressAnimator;
    private TextView previewButton;
    private TextView previousButton;
    private RelativeLayout loadingView;
    /**
     * Word of the card most recently swiped away, set by the presenter through setCurrentWord; the
     * previous-word button opens its detail dialog and is hidden while this is null.
     */
    private WordTable currentWord;
    /**
     * Holder of the card currently on screen, read from the shown view's tag; the lifecycle
     * methods pause and resume that card's audio and video through it.
     */
    private LearnCardAdapter.WordCardHolder currentItem = null;

    private CardSlidePanel.CardSwitchListener slideListener = new CardSlidePanel.CardSwitchListener() {
        @Override
        public void onShow(int index, View itemView) {
            // The presenter is told first, so its card timer and current word move even if a tag
            // lookup below throws; any exception, such as a tag that is not a WordCardHolder, is
            // caught and printed instead of crashing the swipe.
            try {
                if (presenter != null) {
                    presenter.selectWord(index);
                }

                // For index 0 the passed view is not used; the holder falls back to the panel's
                // shown view only when none has been picked yet.
                if (index != 0 && itemView != null) {
                    currentItem = (LearnCardAdapter.WordCardHolder) itemView.getTag();
                }

                if (currentItem == null) {
                    currentItem = (LearnCardAdapter.WordCardHolder) cardPanel.getShowView().getTag();
                }

                if (currentItem != null) {
                    currentItem.showSearchTip();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCardVanished(int index, int direction) {
            // Playback is reset before the presenter hears of the swipe; direction 1 counts as a
            // correct answer, any other direction as wrong, and the index goes on as the card
            // position.
            VideoPlayerHelper.resetPlayer();
            presenter.onCardSwiped(index, direction == 1);
        }

        @Override
        public void onCardDismissed(int index, int direction) {
            // A dismissal is handled exactly like a vanish, so either way off screen counts as an
            // answer.
            VideoPlayerHelper.resetPlayer();
            presenter.onCardSwiped(index, direction == 1);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * answers posted from answerListener reach the card panel on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (cardPanel != null) {
                    // obj carries the answer flag, and arg1 carries the int sent as leftTime,
                    // which handleAnswer receives as its position.
                    boolean isCorrect = (boolean)msg.obj;
                    int position = msg.arg1;
                    cardPanel.handleAnswer(position, isCorrect);
                }
            }
        }
    };

    private AnswerListener answerListener = new AnswerListener() {

        @Override
        public void onAnswerRecorded(boolean correct, int leftTime, long answerTime) {
            // Packs the answer into message code 1, the only code handleMessage acts on, so the
            // panel is updated through the handler rather than on the caller's stack.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = correct;
            msg.arg1 = leftTime;
            handler.sendMessage(msg);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            // The flag goes to onAnswered, which adds to the streak of correct answers when true
            // and resets the streak when false.
            presenter.onAnswered(loading);
        }
    };

    private WordSubmitListener wordListener = new WordSubmitListener() {
        @Override
        public void onWordSubmitted(String action, WordTable word) {
            // Vocabulary actions go straight to the presenter, which updates the local store
            // before calling the server.
            presenter.submitVocabAction(action, word);
        }
    };

    private LearnCardAdapter.ReadingListener readListener = new LearnCardAdapter.ReadingListener() {

        @Override
        public void onReading() {
            Intent it = new Intent(activity, ReadingActivity.class);
            it.putExtra("READING_TYPE", ReadingType.WORD);
            // The remaining words are passed through the static ReadingWords.words field, not the
            // intent; the copy starts at the current card.
            ReadingWords.words = presenter.getRemainingWords();

            // Reading opens only when at least one word is left; otherwise nothing starts, but the
            // static field has already been overwritten.
            if (ReadingWords.words != null && ReadingWords.words.size() > 0) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A01", "新学");
                startActivity(it);
            }
        }
    };

    private LearnCardAdapter.BannerListener statusListener = new LearnCardAdapter.BannerListener() {
        @Override
        public void onShowBanner(boolean isExpanded) {
            // An expanded banner shows the previous-word button and hides the preview button; a
            // collapsed banner hides both.
            if (isExpanded) {
                previousButton.setVisibility(View.VISIBLE);
                if (previewButton.getVisibility() == View.VISIBLE) {
                    previewButton.setVisibility(View.GONE);
                }

            } else {
                if (previewButton.getVisibility() == View.VISIBLE) {
                    previewButton.setVisibility(View.GONE);
                }
                previousButton.setVisibility(View.GONE);
            }
        }
    };

    public static LearnFragment newInstance() {
        Bundle args = new Bundle();
        LearnFragment fragment = new LearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts media on the shown card when the page comes back; before any card has been
        // shown there is nothing to resume.
        if (currentItem != null) {
            currentItem.resumeCurrent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sentence audio so it does not keep playing while the page is hidden.
        if (currentItem != null) {
            currentItem.stopSentenceAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the bus would keep delivering search
        // and etyma events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View rootView) {
        // Registered with priority 0 as the views are built, so onEventBackgroundThread and
        // onEventMainThread receive events from here until onDestroy.
        EventBus.getDefault().register(this, 0);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);
        // Returning true consumes every touch on the loading overlay, so the cards underneath
        // can't be swiped while words load.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        cardPanel = (CardSlidePanel) rootView.findViewById(R.id.learn_card_slide_panel);
        progressNum = (TextView) rootView.findViewById(R.id.study_progress_num);
        progressBar = (ProgressBar) rootView.findViewById(R.id.study_progress);
        rightReward = (RightReward) rootView.findViewById(R.id.right_reward);
        previewButton = (TextView) rootView.findViewById(R.id.go_preview);
        previousButton = (TextView) rootView.findViewById(R.id.previous_word);
        previewButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        // Every listener is set on the adapter before the adapter is attached to the panel, so the
        // callbacks are in place before the first card appears.
        cardPanel.setCardSwitchListener(slideListener);
        adapter = new LearnCardAdapter(activity, answerListener);
        adapter.setVocabListener(wordListener);
        adapter.setBannerListener(statusListener);
        adapter.setReadListener(readListener);
        cardPanel.setAdapter(adapter);
        progressAnimator = new ProgressBarAnimation(progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn;
    }

    @Override
    protected void onWidgetClick(View view) {
        // Preview logs an analytics event before switching away; the previous-word button opens
        // the word of the last swiped card.
        switch (view.getId()) {
            case R.id.go_preview:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A08");
                openPreview();
                break;
            case R.id.previous_word:
                showWordDetailDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The presenter skips this when it already holds words or no user is logged in, so
        // repeated lazy loads do not fetch the group again.
        presenter.loadWords();
    }

    @Override
    public void showLoading(boolean loading) {
        // The presenter may call this before initView has looked up the overlay; the null check
        // covers that case.
        if (loadingView == null) {
            return;
        }

        if (loading) {
            loadingView.setVisibility(View.VISIBLE);

        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showWordDetailDialog() {
        // There is nothing to show before the first swipe, because currentWord is set only after a
        // card has been answered.
        if (currentWord == null) {
            return;
        }

        if (currentItem != null) {
            // The card is paused while the dialog is open, and pauseVideo is called on it again
            // when the dialog is dismissed.
            currentItem.pause();
        }
        WordDetailDialog.show(activity, currentWord).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (currentItem != null) {
                    currentItem.pauseVideo();
                }
            }
        });
    }

    @Override
    public void showWordList(ArrayList<WordTable> list) {
        // A null list is ignored; otherwise the panel is told to rebuild its cards.
        if (list != null) {
            adapter.setWords(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendWordList(ArrayList<WordTable> list) {
        // Replaces the adapter's list without notifying it; the presenter passes the same list
        // here after inserting a missed word.
        adapter.setWords(list);
    }

    @Override
    public void updateProgress(int current, int total) {
        // The counter shows the 1-based number of the next card: current 3 and total 10 gives
        // "4/10". Once current reaches total, the text keeps its last value.
        if (current < total) {
            progressNum.setText((current + 1) + "/" + total);
        }

        // The preview button is offered only while no word of the group has been finished.
        if (current == 0) {
            previewButton.setVisibility(View.VISIBLE);

        } else {
            previewButton.setVisibility(View.GONE);
        }
        // Integer percentage: 3 of 10 animates the bar from its present value to 30, and 1 of 3
        // animates it to 33.
        animateProgress(progressBar.getProgress(), current * 100 / total);

        ((StudyActivity)activity).setCourseProgress(total - current, "学习");
    }

    public void openPreview() {
        // Audio is stopped and preview_today on the user's current course is set to 0. The
        // activity then starts the preview and removes this fragment by its tag, in that order.
        if (currentItem != null) {
            currentItem.stopSentenceAudio();
        }

        ForeignersApp.user.last_course.preview_today = 0;
        // begin preview
        ((StudyActivity) activity).startStudy("study_preview");

        ((StudyActivity) activity).removeFragment("study_learn");
    }

    @Override
    public void resetState() {
        // Study records with flag 0 are read and uploaded on a separate thread, so the database
        // read does not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StudyInfoTable> records = StudyInfoDao.loadStudyInfoByFlag(0);
                reportStudyInfo(0, records);
            }
        }).start();

        // The activity continues 500 ms later whether or not the upload has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StudyActivity) activity).continueStudy();
            }
        }, 500);
    }

    @Override
    public void showWordDetail(WordTable word) {
        if (word == null) {
            return;
        }

        // No result dialog opens while the fragment is not visible to the user.
        if (!isVisibleToUser()) {
            return;
        }

        // Closing the dialog posts SEARCH_CANCEL, the same event sent when a search finds nothing.
        SearchResultDialogs.show(activity, word, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initPresenter();
            }
        });
    }

    @Override
    public void initPresenter() {
        // Announces the end of a search on the bus; the presenter calls this for empty or failed
        // results, and the detail dialog calls it on dismiss.
        SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(event);
    }

    @Override
    public void showRightReward(int count) {
        if (rightReward != null) {
            rightReward.showReward(count);
        }
    }

    @Override
    public void setCurrentWord(WordTable next) {
        // The presenter passes the card that was just swiped, so the previous-word button shows
        // that word; a non-null word also hides the preview button.
        this.currentWord = next;
        if (currentWord != null) {
            previousButton.setVisibility(View.VISIBLE);
            if (previewButton.getVisibility() == View.VISIBLE) {
                previewButton.setVisibility(View.GONE);
            }

        } else {
            previousButton.setVisibility(View.GONE);
        }
    }

    private void reportStudyInfo(final int flag, List<StudyInfoTable> studyInfoTables) {
        // Nothing is sent for a null or empty list. Records go up as JSON with the flag as a
        // string. Only a response with code 1 deletes the local records of that flag and starts a
        // profile refresh, so records from a failed upload stay in the database.
        if (studyInfoTables != null && studyInfoTables.size() > 0) {
            ForeignersApiService.INSTANCE.reportStudyInfo("" + flag, GsonUtils.toJson(studyInfoTables))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new Observer<RespData>() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(RespData respData) {
                            handleResponse(respData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        public void handleResponse(RespData respData) {
                            if (respData == null || respData.code != 1) {
                                return;
                            }
                            StudyInfoDao.deleteStudyInfoByFlag(flag);
                            fetchUserInfo();
                        }
                    });
        }
    }

    private void fetchUserInfo() {
        // The profile is stored in doOnNext on the io scheduler, before the result is passed to
        // the main thread, so storing it does not depend on the observer below.
        ForeignersApiService.INSTANCE.userInfo().observeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext(new Consumer<UserTable>() {
            @Override
            public void accept(UserTable user) throws Exception {
                handleUser(user);
            }

            void handleUser(UserTable user) {
                if (user != null) {
                    saveUser(user);
                } else {
                    // A null profile is only logged as an analytics event, and the stored user is
                    // left as it was.
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E07_A07", "user==null");
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserTable>() {

            @Override
            public void onNext(UserTable user) {
                handleUser(user);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            void handleUser(UserTable user) {

            }
        });
    }

    private void saveUser(UserTable user) {
        if (ForeignersApp.user != null) {
            // Same uid: the fetched profile replaces the in-memory one but keeps the local
            // daily_goals, and the database row is updated.
            if (user.uid.equals(ForeignersApp.user.uid)) {
                user.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = user;
                UserDao.updateUser(ForeignersApp.user);

            } else {
                // Different uid: the analytics event records both uids, then the old user and all
                // learn records are deleted before the new user is saved, so records from two
                // accounts never mix.
                MobclickAgent.onEvent(ForeignersApp.appContext, "E07_A10", user.uid + "_" + ForeignersApp.user.uid);
                UserDao.deleteUser(ForeignersApp.user);
                LearnRecordDao.deleteAllLearnRecords();
                ForeignersApp.user = user;
                UserDao.saveUser(ForeignersApp.user);
            }

        } else {
            // When no user is in memory, the fetched profile is stored as it is.
            ForeignersApp.user = user;
            UserDao.saveUser(ForeignersApp.user);
        }
    }

    private void animateProgress(int from, int to) {
        // Any running animation is cancelled so that the new range starts from the bar's current
        // value.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressAnimator.setProgressRange(from, to);
        progressBar.startAnimation(progressAnimator);
    }

    /**
     * EventBus calls this on a background thread. Only SEARCH_START with a non-empty word starts a
     * search, and the query is lowercased first.
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        final String query = event.getWord();
        if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction() && !TextUtils.isEmpty(query)) {
            presenter.searchWord(query.toLowerCase());
        }
    }

    /**
     * Delivered on the main thread, where a dialog fragment can be shown; the etyma object and the
     * title travel in the arguments under these two keys.
     */
    public void onEventMainThread(ShowEtymaListEvent event) {
        Bundle args = new Bundle();
        args.putSerializable("ETYMA_DETAIL_KEY", event.getEtyma());
        args.putString("ETYMA_EXCEPT_WORDID", event.getTitle());
        EtymaDialogFragment etymaDialogFragment = new EtymaDialogFragment();
        etymaDialogFragment.setArguments(args);
        etymaDialogFragment.show(getChildFragmentManager(), "");
    }
}
