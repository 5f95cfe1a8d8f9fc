/*
 * Shows the words to study as swipeable cards and forwards card events to a LearnPresenter, which
 * answers through the StudyView methods. When a card is swiped or removed, all video stops and the
 * presenter learns which card left and whether it went right. Progress reports from cards become
 * handler messages that slide the panel to a position. EventBus registration is tied to onResume
 * and onPause, so search and etyma events arrive only while the fragment is resumed. When study is
 * complete, unsent study records are read on a new thread and uploaded; after a successful upload
 * the records are deleted and the user info is fetched again and stored.
 */
package com.zaldarel.foreigners.module.learn.presenter;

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
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.local.LearnRecordRepository;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.listener.StudyStateListener;
import com.zaldarel.foreigners.module.learn.listener.WordSelectListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingData;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.main.SearchResultDialogs;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.JsonUtil;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.util.ProgressAnimation;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.EtymaListDialogFragment;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.c.g;
import io.reactivex.r;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment2<LearnPresenter> implements StudyContract.StudyView {

    private RelativeLayout loadingView;
    private CardSlidePanel cardPanel;
    private TextView progressNumView;
    private ProgressBar progressBar;
    private RightReward rightReward;
    private TextView switchModeView;
    private TextView previewView;//预习入口
    private TextView previousView;//上一个单词
    private ProgressAnimation progressAnimation;
    private CardAdapter cardAdapter;
    /**
     * Word set by the presenter through setCurrentWord; openCurrentWordDetail opens this word's
     * detail page.
     */
    private WordTable currentWord;
    /**
     * Holder of the card now shown; its media is played, paused, resumed or stopped as the
     * fragment and the cards change state.
     */
    private CardAdapter.CardHolder currentHolder = null;
    /**
     * Built on the first delete request and reused for every later one.
     */
    private CommonDialog resetDialog;

    public static StudyFragment newInstance() {
        Bundle args = new Bundle();
        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

        @Override
        public void onShow(int index, View v) {
            // Any exception from the tag casts or from playback is only printed, so a bad card
            // switch does not end the callback with an error.
            try {
                if (presenter != null) {
                    presenter.onCardSwitched(index);
                }
                // For index 0 or a null view the holder from the previous switch is kept; only
                // when there is none is it taken from the view the panel is showing.
                if (index != 0 && v != null) {
                    currentHolder = (CardAdapter.CardHolder) v.getTag();
                }
                if (currentHolder == null) {
                    currentHolder = (CardAdapter.CardHolder) cardPanel.getShowView().getTag();
                }
                if (currentHolder != null) {
                    currentHolder.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCardVanish(int index, int type) {
            VideoPlayerHelper.stopAll();
            // Type 1 counts as a right swipe, so type 1 calls onCardSwiped(index, true) and any
            // other type passes false.
            presenter.onCardSwiped(index, (type == 1));
        }

        @Override
        public void onCardReset(int index, int type) {
        }

        @Override
        public void onCardRemoved(int index, int type) {
            // A removed card is reported to the presenter exactly as a vanished card is.
            VideoPlayerHelper.stopAll();
            presenter.onCardSwiped(index, (type == 1));
        }

    };

    /**
     * Messages with what equal to 1 carry isLearn in obj and the target position in arg1; the
     * panel is null until initView has run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (cardPanel == null) {
                    return;
                }
                boolean isLearn = (boolean) msg.obj;
                int pos = msg.arg1;
                cardPanel.slideTo(pos, isLearn);
            }
        }
    };
    /**
     * Progress reports are posted to the handler rather than sliding the panel directly, so the
     * slide runs on the handler's thread; duration is not used.
     */
    private StudyStateListener studyStateListener = new StudyStateListener() {
        @Override
        public void onProgressUpdated(final boolean isLearn, final int pos, long duration) {
            sendUpdateMessage(isLearn, pos);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            presenter.updateRetryCount(isLoading);
        }
    };

    /**
     * Callers that delete a word pass -1 as the position.
     */
    private void sendUpdateMessage(boolean isLearn, int pos) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = isLearn;
        msg.arg1 = pos;
        handler.sendMessage(msg);
    }

    private WordSelectListener wordSelectListener = new WordSelectListener() {
        @Override
        public void onWordSelected(String wordContent, WordTable word) {
            presenter.onWordAdded(wordContent, word);
        }
    };

    private CardAdapter.ReadListener readListener = new CardAdapter.ReadListener() {
        @Override
        public void onRead() {
            Intent intent = new Intent(activity, ReadingActivity.class);
            intent.putExtra("READING_TYPE", ReadingType.WORD);
            // The static ReadingData.words is assigned before the check, so an empty result is
            // stored there even though ReadingActivity is not started.
            ReadingData.words = presenter.getReadingWords();
            if (ReadingData.words == null || ReadingData.words.size() <= 0) {
                return;
            }
            MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A01", "新学");
            StudyFragment.this.startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so a registration is always paired with its
        // removal.
        EventBus.getDefault().register(this, 0);
        // The flag is cleared once it has been read, so this analytics event fires only on the
        // first resume after the flag is set.
        boolean isNewUser = (boolean) PrefsUtil.get(ForeignersApp.appContext, "NEW_USER_START_STUDY", false);
        if (isNewUser) {
            PrefsUtil.put(ForeignersApp.appContext, "NEW_USER_START_STUDY", false);
            MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A05");
        }

        if (currentHolder != null) {
            currentHolder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentHolder != null) {
            currentHolder.pause();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        loadingView = (RelativeLayout) view.findViewById(R.id.loading_view);
        // Returning true consumes every touch while the loading overlay is visible, so the cards
        // underneath cannot be swiped.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cardPanel = (CardSlidePanel) view.findViewById(R.id.learn_card_slide_panel);
        progressNumView = (TextView) view.findViewById(R.id.study_progress_num);
        progressBar = (ProgressBar) view.findViewById(R.id.study_progress);
        rightReward = (RightReward) view.findViewById(R.id.right_reward);
        switchModeView = (TextView) view.findViewById(R.id.switch_study_mode);
        previewView = (TextView) view.findViewById(R.id.go_preview);
        previousView = (TextView) view.findViewById(R.id.previous_word);
        switchModeView.setVisibility(View.VISIBLE);
        switchModeView.setOnClickListener(StudyFragment.this);
        previewView.setOnClickListener(StudyFragment.this);
        previousView.setOnClickListener(StudyFragment.this);
        cardPanel.setCardSwitchListener(cardSwitchListener);
        cardAdapter = new CardAdapter(activity, studyStateListener);
        // Both delete paths remove the current word and post a -1 position; onDelete acts at once,
        // while onRequestDelete first asks for confirmation in a dialog.
        cardAdapter.setDeleteListener(new CardAdapter.DeleteListener() {
            @Override
            public void onDelete() {
                presenter.removeCurrentWord();
                sendUpdateMessage(false, -1);
            }

            @Override
            public void onRequestDelete() {
                if (resetDialog == null) {
                    resetDialog = new CommonDialog(activity, R.style.common_dialog_style)
                            .setMessage("您删除已经掌握的简单词汇后，将不再对该单词进行学习、复习和测试")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.removeCurrentWord();
                                    sendUpdateMessage(false, -1);
                                }
                            });
                }
                // The check stops a second tap from showing the same dialog again while it is
                // open.
                if (!resetDialog.isShowing()) {
                    resetDialog.show();
                }
            }
        });
        cardAdapter.setWordSelectListener(wordSelectListener);
        cardAdapter.setPreviousWordListener(cardStateListener);
        cardAdapter.setReadListener(readListener);
        cardPanel.setAdapter(cardAdapter);
        progressAnimation = new ProgressAnimation(progressBar);
    }

    /**
     * Showing the previous-word entry always hides the preview entry; hiding it hides both.
     */
    private CardAdapter.PreviousWordListener cardStateListener = new CardAdapter.PreviousWordListener() {
        @Override
        public void onPreviousWordVisible(boolean show) {
            if (show) {
                previousView.setVisibility(View.VISIBLE);
                if (previewView.getVisibility() == View.VISIBLE) {
                    previewView.setVisibility(View.GONE);
                }
            } else {
                if (previewView.getVisibility() == View.VISIBLE) {
                    previewView.setVisibility(View.GONE);
                }
                previousView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.switch_study_mode:
                // Media is paused and both style preferences are set to true before this fragment
                // is swapped for the one tagged "study_learn_new".
                if (currentHolder != null) {
                    currentHolder.pause();
                }
                PrefsUtil.put(ForeignersApp.appContext, "TEST_CONFIG_STUDY_STYLE", true);
                PrefsUtil.put(ForeignersApp.appContext, "CUSTOMER_STUDY_STYLE", true);
                ((StudyActivity) activity).showFragment("study_learn_new");
                ((StudyActivity) activity).removeFragment("study_learn");
                break;
            case R.id.go_preview:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A08");
                openPreview();
                break;
            case R.id.previous_word:
                openCurrentWordDetail();
                break;
        }
    }

    @Override
    protected void initArguments(Bundle state) {
        super.initArguments(state);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn;
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.loadWords();
    }

    @Override
    public void showLoading(boolean show) {
        // Can be called before initView has run, when the view is not yet bound.
        if (loadingView == null) {
            return;
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Playback is stopped before the detail page opens; nothing happens when there is no current
     * word.
     */
    private void openCurrentWordDetail() {
        if (currentWord != null) {
            if (currentHolder != null) {
                currentHolder.stopPlay();
            }
            Intent intent = new Intent(activity, WordDetailActivity.class);
            intent.putExtra("detail_word_key", currentWord);
            intent.putExtra("source_key", "学习");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha_in, R.anim.bottom_to_up_out);
        }
    }

    @Override
    public void showWords(ArrayList<WordTable> words) {
        if (words != null) {
            cardAdapter.setWords(words);
            cardAdapter.refresh();
        }
    }

    /**
     * Unlike showWords, this sets the words without a refresh and without a null check.
     */
    @Override
    public void appendWords(ArrayList<WordTable> words) {
        cardAdapter.setWords(words);
    }

    /**
     * current counts from zero and total must be positive because it divides; with current 2 and
     * total 10 the label reads "3/10", the bar animates to 20 and 8 remain. With current equal to
     * total, the label stays unchanged and the bar goes to 100.
     */
    @Override
    public void showProgress(int current, int total) {
        if (current < total)
            progressNumView.setText((current + 1) + "/" + total);
        // The preview entry is offered only before the first word has been passed.
        if (current == 0) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.GONE);
        }
        animateProgress(progressBar.getProgress(), current * 100 / total);
        ((StudyActivity) activity).updateRemaining(total - current, "学习");
    }

    public void openPreview() {
        if (currentHolder != null) {
            currentHolder.pause();
        }
        // preview_today on the current user's last course is reset to 0 before this fragment is
        // swapped for the one tagged "study_preview".
        ForeignersApp.currentUser.last_course.preview_today = 0;
        ((StudyActivity) activity).showFragment("study_preview");
        ((StudyActivity) activity).removeFragment("study_learn");
    }

    @Override
    public void hideLoadingAndRefresh() {
        // The query for report type 0 runs on its own thread; the upload starts from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StudyInfoTable> infoList = StudyInfoRepository.query(0);
                reportStudyProgress(0, infoList);
            }
        }).start();
        // onStudyComplete runs 500 ms later whether or not the upload has finished or worked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StudyActivity) activity).onStudyComplete();
            }
        }, 500);
    }

    @Override
    public void showWordDetail(WordTable word) {
        if (word == null) {
            return;
        }
        // The dialog is shown only when isNarrowScreen is true; closing it posts a search cancel
        // event.
        if (!isNarrowScreen()) {
            return;
        }
        SearchResultDialogs.showSearchResult(activity, word, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelSearch();
            }
        });
    }

    @Override
    public void cancelSearch() {
        SearchWordEvent o = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(o);
    }

    @Override
    public void showReward(int total) {
        if (rightReward != null) {
            rightReward.show(total);
        }
    }

    @Override
    public void setCurrentWord(WordTable word) {
        currentWord = word;
        if (currentWord != null) {
            previousView.setVisibility(View.VISIBLE);
            if (previewView.getVisibility() == View.VISIBLE) {
                previewView.setVisibility(View.GONE);
            }
        } else {
            previousView.setVisibility(View.GONE);
        }
    }

    // Uploads the local study records; on success they are deleted and the user info is reloaded
    private void reportStudyProgress(final int reportType, List<StudyInfoTable> infoList) {
        // A null or empty list sends no request.
        if (infoList != null && infoList.size() > 0) {
            ForeignersApiService.INSTANCE.reportStudyInfo(reportType + "", JsonUtil.toJson(infoList))
                    .subscribeOn(io.reactivex.f.a.b())
                    .observeOn(io.reactivex.f.a.d()).subscribe(new r<RespData>() {
                @Override
                public void onSubscribe(io.reactivex.a.b disposable) {
                }

                @Override
                public void onNext(RespData data) {
                    // Records are deleted only when the response code is 1, so after a failed or
                    // rejected upload they stay stored and can be sent by a later report.
                    if (data != null && data.code == 1) {
                        StudyInfoRepository.delete(reportType);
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
    }

    /**
     * The user is saved in doOnNext before it reaches the subscriber, whose onNext and onError do
     * nothing further.
     */
    private void refreshUserInfo() {
        ForeignersApiService.INSTANCE.userInfo()
                .observeOn(io.reactivex.f.a.b())
                .doOnNext(new g<UserTable>() {
                    @Override
                    public void accept(UserTable user) throws Exception {
                        cacheUser(user);
                    }

                    void cacheUser(UserTable user) {
                        if (user != null) {
                            saveUser(user);
                        }
                    }
                }).observeOn(io.reactivex.android.b.a.a())
                .subscribe(new r<UserTable>() {
                    @Override
                    public void onSubscribe(io.reactivex.a.b d) {

                    }

                    @Override
                    public void onNext(UserTable user) {
                        handleUser(user);
                    }

                    void handleUser(UserTable user) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Keeps the local daily goal for the same user; a different user replaces the stored one and clears the learn records
    private void saveUser(UserTable user) {
        if (ForeignersApp.currentUser != null) {
            if (user.uid.equals(ForeignersApp.currentUser.uid)) {
                user.daily_goals = (ForeignersApp.currentUser.daily_goals);
                ForeignersApp.currentUser = user;
                UserStore.updateUser(ForeignersApp.currentUser);
            } else {
                // When the previous user had an empty uid or the text "null", an analytics event
                // tagged with the new uid is logged before the switch.
                if (TextUtils.isEmpty(ForeignersApp.currentUser.uid) || "null".equals(ForeignersApp.currentUser.uid)) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E18_A19", "learn_" + user.uid);
                }
                UserStore.deleteUser(ForeignersApp.currentUser);
                LearnRecordRepository.clear();
                ForeignersApp.currentUser = user;
                UserStore.saveUser(ForeignersApp.currentUser);
            }
        } else {
            // With no current user, the fetched user is simply stored as the current one.
            ForeignersApp.currentUser = user;
            UserStore.saveUser(ForeignersApp.currentUser);
        }
    }

    /**
     * The running animation is cancelled so that the new one starts from the bar's current value.
     */
    private void animateProgress(int from, int to) {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        progressAnimation.setRange(from, to);
        progressBar.startAnimation(progressAnimation);
    }

    /**
     * Under the EventBus naming convention this runs on a background thread; only SEARCH_START
     * with a non-empty keyword reaches the presenter, in lower case.
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        String keyword = event.getKeyword();
        if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction() && !TextUtils.isEmpty(keyword)) {
            presenter.onSearch(keyword.toLowerCase());
        }
    }

    /**
     * Runs on the main thread and opens a dialog listing the event's etyma, passing on the word id
     * to leave out of the list.
     */
    public void onEventMainThread(ShowEtymaListEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ETYMA_DETAIL_KEY", event.getEtyma());
        bundle.putString("ETYMA_EXCEPT_WORDID", event.getExceptWordId());
        EtymaListDialogFragment fragment = new EtymaListDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), "");
    }

}
