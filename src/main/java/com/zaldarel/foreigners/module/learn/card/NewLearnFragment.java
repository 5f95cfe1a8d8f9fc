/*
 * Drives a swipeable word-card study screen. It builds a CardAdapter for the CardSlidePanel,
 * forwards card switches and swipes to NewLearnPresenter, and renders what the presenter sends
 * back: the word list, progress, the reward count, loading and the end of the group. Swipe results
 * and answer events from the adapter are posted through messageHandler, so the card vanish or the
 * word-detail page runs after the current callback returns. The per-word video entries are shown
 * or hidden from the fields of the word last passed to showWord, and clicking one opens a video
 * activity for that word. When the group runs out it uploads pending study records in the
 * background, refreshes the user after a successful upload, and hands control back to
 * StudyActivity.
 */
package com.zaldarel.foreigners.module.learn.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.local.LearnRecordRepository;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.WordExplainVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.learn.listener.StudyStateListener;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.JsonUtil;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.util.ProgressAnimation;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NewLearnFragment extends BaseFragment2<NewLearnPresenter> implements LearnContract.LearnView {

    private RelativeLayout loadingView;
    private CardSlidePanel cardPanel;
    private CardAdapter cardAdapter;
    /**
     * Holder of the card currently on top, read from the shown view's tag and reset each time a
     * card is shown.
     */
    private CardAdapter.CardViewHolder currentCard = null;

    private TextView progressNumView;
    private ProgressBar progressBar;
    private TextView switchModeView;
    private RightReward rightReward;
    private ProgressAnimation progressAnimation;
    /**
     * Word last passed to showWord; the video entry clicks and the word-detail page read it, so it
     * follows the presenter's current card.
     */
    private WordTable currentWord;
    /**
     * Built on the first mastered-tip request and reused afterwards.
     */
    private CommonDialog confirmDialog;

    private LinearLayout explainVideoLayout;
    private LinearLayout assistVideoLayout;
    private LinearLayout headerVideoLayout;

    private View explainVideoDot;
    private TextView explainVideoTip;
    private TextView assistVideoTip;
    private TextView headerVideoTip;

    /**
     * Bridges panel events to the presenter: a shown card sets the presenter's current word and
     * timer, and each of the three exit callbacks counts as a swipe, with state 1 meaning a right
     * swipe.
     */
    private CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

        @Override
        public void onShow(final int index, final View cardView) {
            try {
                if (presenter != null) {
                    // Called first so that the presenter sets its current word and calls showWord
                    // before the card is reset.
                    presenter.onCardSwitched(index);
                }

                // The shown card's holder replaces the previous one; the panel's shown view is
                // the fallback when none is set yet.
                if (cardView != null) {
                    currentCard = (CardAdapter.CardViewHolder) cardView.getTag();
                }

                if (currentCard == null) {
                    currentCard = (CardAdapter.CardViewHolder) cardPanel.getShowView().getTag();
                }

                if (currentCard != null) {
                    currentCard.resetCard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onCardExit(int index, int state) {
            // Players from the leaving card are released before the presenter advances, so no
            // video keeps playing behind the next card.
            VideoPlayerHelper.releaseAllPlayers();
            presenter.onCardSwiped(index, state == 1);
        }

        @Override
        public void onCardFlyOut(int index, int state) {
            VideoPlayerHelper.releaseAllPlayers();
            presenter.onCardSwiped(index, state == 1);
        }

        @Override
        public void onCardDismiss(int index, int state) {
            VideoPlayerHelper.releaseAllPlayers();
            presenter.onCardSwiped(index, state == 1);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (cardPanel != null) {
                        boolean isRight = (boolean) msg.obj;
                        int index = msg.arg1;
                        cardPanel.vanishCard(index, isRight);
                    }
                    break;
                case 2:
                    // This value is the isCorrect flag sent by the answer listener, so a correct
                    // answer opens the detail page with skip enabled and waits for a result.
                    boolean isLeft = (boolean) msg.obj;
                    openWordDetail(isLeft);
                    break;
            }
        }
    };

    /**
     * Receives study events from the adapter: a finished card hides the video entries and posts
     * the swipe, and loading changes feed the presenter's consecutive count.
     */
    private StudyStateListener adapterListener = new StudyStateListener() {
        @Override
        public void onProgressUpdated(boolean rightter, int other, long costTime) {
            hideVideoEntries();
            sendSwipeMessage(rightter, other);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (!isLoading) {
                onCardStateChanged(false);
            }
            // Each true increments the presenter's count and each false resets it to zero, so the
            // reward shows how many true events have come since the last false.
            presenter.updateSwipeCount(isLoading);
        }
    };

    public NewLearnFragment() {
        // Required empty public constructor
    }

    public static NewLearnFragment newInstance() {
        Bundle args = new Bundle();

        NewLearnFragment fragment = new NewLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Goes through the handler instead of calling vanishCard directly, so the panel changes
     * outside the caller's callback; the mastered, dialog and detail-result paths all send index
     * -1 with a left direction.
     */
    private void sendSwipeMessage(boolean isRight, int index) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = isRight;
        msg.arg1 = index;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_learn;
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot flag: it is cleared before the analytics event is sent, so the event fires once
        // each time the flag is set.
        if ((boolean) PrefsUtil.get(ForeignersApp.appContext, "NEW_USER_START_STUDY", false)) {
            PrefsUtil.put(ForeignersApp.appContext, "NEW_USER_START_STUDY", false);
            MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A05");
        }
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);
        // Consumes every touch while the overlay is visible, so the cards underneath cannot be
        // swiped during loading.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cardPanel = (CardSlidePanel) rootView.findViewById(R.id.learn_card_slide_panel);

        progressNumView = (TextView) rootView.findViewById(R.id.study_progress_num);
        progressBar = (ProgressBar) rootView.findViewById(R.id.study_progress);
        rightReward = (RightReward) rootView.findViewById(R.id.right_reward);
        switchModeView = (TextView) rootView.findViewById(R.id.switch_study_mode);
        switchModeView.setVisibility(View.VISIBLE);
        switchModeView.setOnClickListener(this);

        initVideoViews(rootView);

        cardPanel.setCardSwitchListener(cardSwitchListener);

        // Every listener is set on the adapter before the adapter is handed to the panel below.
        cardAdapter = new CardAdapter(activity, adapterListener);
        cardAdapter.setMasteredListener(new CardAdapter.OnMasteredListener() {
            @Override
            public void onMasteredDirect() {
                // The presenter marks the word mastered and reports it, then the card is dismissed
                // to the left.
                presenter.getRemainingWords();
                sendSwipeMessage(false, -1);
            }

            @Override
            public void onMasteredTip() {
                // The confirmation dialog is built once; confirming runs the same two steps as
                // onMasteredDirect.
                if (confirmDialog == null) {
                    confirmDialog = new CommonDialog(activity, R.style.common_dialog_style)
                            .setMessage("您删除已经掌握的简单词汇后，将不再对该单词进行学习、复习和测试")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.getRemainingWords();
                                    sendSwipeMessage(false, -1);
                                }
                            });
                }

                // Keeps repeated taps from calling show on a dialog that is already open.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        cardAdapter.setUnknownListener(new CardAdapter.OnUnknownListener() {
            @Override
            public void onUnknown() {
                // Only reports the current word as unfamiliar to the server; the list and progress
                // stay unchanged.
                presenter.reloadWords();
            }
        });
        cardAdapter.setAnswerListener(new CardAdapter.OnAnswerListener() {
            @Override
            public void onAnswered(boolean isCorrect) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = isCorrect;
                messageHandler.sendMessage(msg);
            }
        });
        cardAdapter.setVideoListener(new CardAdapter.VideoListener() {
            @Override
            public void onVideoStarted() {
                onCardStateChanged(false);
            }

            @Override
            public void onVideoCompleted() {
                onCardStateChanged(true);
            }
        });

        cardPanel.setAdapter(cardAdapter);
        // Created after the bar is found; animateProgress reuses this one instance for every
        // update.
        progressAnimation = new ProgressAnimation(progressBar);
    }

    private void initVideoViews(View rootView) {
        explainVideoLayout = (LinearLayout) rootView.findViewById(R.id.explain_video_layout);
        assistVideoLayout = (LinearLayout) rootView.findViewById(R.id.assist_video_layout);
        headerVideoLayout = (LinearLayout) rootView.findViewById(R.id.header_video_layout);

        explainVideoDot = rootView.findViewById(R.id.explain_video_dot);

        explainVideoTip = (TextView) rootView.findViewById(R.id.explain_video_tip);
        assistVideoTip = (TextView) rootView.findViewById(R.id.assist_video_tip);
        headerVideoTip = (TextView) rootView.findViewById(R.id.header_video_tip);

        explainVideoLayout.setOnClickListener(this);
        assistVideoLayout.setOnClickListener(this);
        headerVideoLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The presenter returns early when words are already loaded or no user is signed in, so
        // repeated calls do not reload the group.
        presenter.loadWords();
    }

    @Override
    protected void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.explain_video_layout:
                // Each entry checks the same field that bindWord used to show it, so a click on an
                // entry with no video does nothing.
                if (currentWord.getVideoExplain() != null) {
                    MobclickAgent.onEvent(activity, "E10_A15", "彩蛋");
                    // Hides the new-content dot once the explain video is opened; bindWord shows
                    // it again for the next word that has one.
                    explainVideoDot.setVisibility(View.GONE);

                    Intent intent = new Intent(activity, WordExplainVideoActivity.class);
                    intent.putExtra("word_key", currentWord);
                    startActivity(intent);
                }
                break;
            case R.id.assist_video_layout:
                if (!TextUtils.isEmpty(currentWord.short_assist_video)) {
                    MobclickAgent.onEvent(activity, "E10_A15", "助记");
                    Intent intent = new Intent(activity, WordVideoActivity.class);
                    intent.putExtra("word_key", currentWord);
                    intent.putExtra("word_video_type_key", WordVideoType.short_assist);
                    startActivity(intent);
                }
                break;
            case R.id.header_video_layout:
                if (!TextUtils.isEmpty(currentWord.head_videourl)) {
                    MobclickAgent.onEvent(activity, "E10_A15", "口型");
                    Intent intent = new Intent(activity, WordVideoActivity.class);
                    intent.putExtra("word_key", currentWord);
                    intent.putExtra("word_video_type_key", WordVideoType.mouth);
                    startActivity(intent);
                }
                break;
            case R.id.switch_study_mode:
                // The style preferences are written before the activity switches, so the new study
                // mode sees them.
                PrefsUtil.put(ForeignersApp.appContext, "TEST_CONFIG_STUDY_STYLE", false);
                PrefsUtil.put(ForeignersApp.appContext, "CUSTOMER_STUDY_STYLE", true);
                ((StudyActivity) activity).openStudyType("study_learn");
                ((StudyActivity) activity).switchFragment("study_learn_new");
                break;
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (loadingView == null)
            return;

        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWordList(ArrayList<WordTable> words) {
        // A null list is ignored and the old cards stay; the adapter is notified only here, not in
        // refreshWordList.
        if (words != null) {
            cardAdapter.setWords(words);
            cardAdapter.notifyDataChanged();
        }
    }

    @Override
    public void refreshWordList(ArrayList<WordTable> words) {
        // Used after a failed word may have been re-queued; the adapter gets the longer list
        // without a change notification.
        cardAdapter.setWords(words);
    }

    @Override
    public void showProgress(int finishedCount, int totalCount) {
        // The label shows the number of the card being studied, so it stops changing once all
        // cards are done; with 8 of 20 finished it shows 9/20 and the bar moves to 40.
        if (finishedCount < totalCount) {
            progressNumView.setText((finishedCount + 1) + "/" + totalCount);
        }
        // Integer percent of finished cards; totalCount must be positive for this division.
        animateProgress(progressBar.getProgress(), finishedCount * 100 / totalCount);
        ((StudyActivity) activity).setProgressInfo(totalCount - finishedCount, "学习");
    }

    @Override
    public void showEmptyState() {
        // The database read and upload start on a new thread; the activity switch is posted 500 ms
        // later and does not wait for the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StudyInfoTable> studyInfoTables = StudyInfoRepository.queryStudyInfo(0);
                reportStudyInfo(0, studyInfoTables);
            }
        }).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StudyActivity) activity).startCurrentStudy();
            }
        }, 500);
    }

    @Override
    public void showRetryCount(int count) {
        if (rightReward != null) {
            rightReward.showReward(count);
        }
    }

    @Override
    public void showWord(WordTable word) {
        currentWord = word;
        // bindWord ignores null, so a null word leaves the entries as they were.
        bindWord(currentWord);
    }

    @Override
    public void showNoResult() {
        activity.finish();
    }

    private void onCardStateChanged(final boolean isShowing) {
    }

    private void bindWord(WordTable word) {
        if (word == null) {
            return;
        }

        if (word.getVideoExplain() == null) {
            explainVideoLayout.setVisibility(View.GONE);
        } else {
            explainVideoLayout.setVisibility(View.VISIBLE);
            explainVideoDot.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(word.short_assist_video)) {
            assistVideoLayout.setVisibility(View.GONE);
        } else {
            assistVideoLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(word.head_videourl)) {
            headerVideoLayout.setVisibility(View.GONE);
        } else {
            headerVideoLayout.setVisibility(View.VISIBLE);
        }

        onCardStateChanged(true);
    }

    /**
     * Called when a card is finished, so the old word's video entries are gone before the next
     * card binds its own.
     */
    private void hideVideoEntries() {
        explainVideoLayout.setVisibility(View.GONE);
        assistVideoLayout.setVisibility(View.GONE);
        headerVideoLayout.setVisibility(View.GONE);
    }

    private void reportStudyInfo(final int studyType, final List<StudyInfoTable> studyInfoTableList) {
        // A null or empty list sends no request and triggers no user refresh.
        if (studyInfoTableList == null || studyInfoTableList.size() <= 0) {
            return;
        }

        ForeignersApiService.INSTANCE
                .reportStudyInfo(studyType + "", JsonUtil.toJson(studyInfoTableList))
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.f.a.d())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData value) {
                        // Local records of this type are removed only after the server answers
                        // with code 1; on error they stay for a later report.
                        if (value != null && value.code == 1) {
                            StudyInfoRepository.deleteStudyInfo(studyType);
                            // The user refresh is chained only after a successful upload.
                            refreshUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void refreshUserInfo() {
        // The user is stored in doOnNext, before the final observeOn; the subscriber ignores every
        // event, including errors.
        ForeignersApiService.INSTANCE.userInfo()
                .observeOn(io.reactivex.f.a.b())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable userTable) throws Exception {
                        if (userTable != null) {
                            updateUser(userTable);
                        }
                    }
                })
                .observeOn(io.reactivex.android.b.a.a())
                .subscribe(new Observer<UserTable>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserTable value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateUser(UserTable user) {
        if (ForeignersApp.currentUser != null) {
            // Same account: the server copy replaces the local one but keeps the locally set
            // daily_goals.
            if (user.uid.equals(ForeignersApp.currentUser.uid)) {
                user.daily_goals = ForeignersApp.currentUser.daily_goals;
                ForeignersApp.currentUser = user;
                UserStore.updateUser(ForeignersApp.currentUser);
            } else {
                // Different account: an analytics event is sent when the local uid is empty or the
                // text null, then the old user and its learning records are removed before the new
                // user is saved.
                if (TextUtils.isEmpty(ForeignersApp.currentUser.uid) || "null".equals(ForeignersApp.currentUser.uid)) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E18_A19", "new_learn_" + user.uid);
                }
                UserStore.deleteUser(ForeignersApp.currentUser);
                LearnRecordRepository.clear();
                ForeignersApp.currentUser = user;
                UserStore.saveUser(ForeignersApp.currentUser);
            }
        } else {
            ForeignersApp.currentUser = user;
            UserStore.saveUser(ForeignersApp.currentUser);
        }
    }

    private void animateProgress(int from, int to) {
        if (progressAnimation != null) {
            // Stops any running animation before the same instance is reused with the new range.
            progressAnimation.cancel();
        }
        progressAnimation.setRange(from, to);
        progressBar.startAnimation(progressAnimation);
    }

    /**
     * fromLeft opens the detail page for a result (request 1, skip flag true); otherwise the page
     * opens without a result.
     */
    private void openWordDetail(boolean fromLeft) {
        if (currentWord != null) {
            Intent detailIntent = new Intent(activity, WordDetailActivity.class);
            detailIntent.putExtra("detail_word_key", currentWord);
            detailIntent.putExtra("source_key", "学习");
            if (fromLeft) {
                detailIntent.putExtra("skip_key", true);
                startActivityForResult(detailIntent, 1);
            } else {
                detailIntent.putExtra("skip_key", false);
                startActivity(detailIntent);
            }
            activity.overridePendingTransition(R.anim.alpha_in, R.anim.bottom_to_up_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the skip-enabled detail page dismisses the current card to the left, the
        // same way as a mastered word.
        if (requestCode == 1) {
            if (resultCode == 2) {
                sendSwipeMessage(false, -1);
            }
        }
    }
}
