/*
 * Runs a word test. A 3-second countdown overlay is shown first, then the cards from
 * TestCardAdapter. Each answer is passed to the card panel through a delayed Handler message, and
 * card switches and dismissals are forwarded to the presenter. Progress, stars and the correct
 * count are redrawn when the presenter calls back. A bottom reward button either spends a stored
 * difficulty-reduction count or, once the count reaches 0, offers a reward video through
 * PangolinManager. Pausing cancels all pending messages and hides the countdown; the next resume
 * shows the current card directly.
 */
package com.zaldarel.foreigners.module.learn.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TestFragment extends LazyFragment<StudyPresenter> implements TestContract.View {

    private RelativeLayout loadingView;
    private CardSlidePanel cardPanel;
    private TestCardAdapter cardAdapter;
    private TextView progressNum;
    private ProgressBar progressBar;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private LinearLayout rewardLayout;
    private TextView rewardTimes;
    private ImageView rewardIcon;
    private RelativeLayout startTestLayout;
    private TextView startTestNumber;
    private RightReward rightReward;
    private String studyDate;
    private double lastProgress;
    /**
     * Set when onPause interrupts the countdown, so that onResume shows the top card without
     * restarting the countdown.
     */
    private boolean resumePending;
    private ProgressBarAnimation progressAnim;
    /**
     * Holder of the card currently on top. It is cleared and found again on each switch, and
     * looked up lazily from the panel's showing view where needed.
     */
    private TestCardAdapter.CardHolder currentHolder;
    private CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {


        @Override
        public void onCardSwitched(int cardIndex, View showingView) {
            try {
                if (presenter != null) {
                    presenter.onCardSwiped(cardIndex);
                }

                // While the countdown overlay is up, the card is revealed by the countdown's end
                // (message 2) instead of here.
                if (startTestLayout.isShown()) {
                    return;
                }

                //防止滑动的时候current不准
                currentHolder = null;

                //第一张单独处理
                if (cardIndex != 0 && showingView != null) {
                    // The first card is always taken from the panel's showing view. Later cards
                    // use the view the panel passes in, falling back to the showing view if that
                    // has no holder.
                    currentHolder = (TestCardAdapter.CardHolder) showingView.getTag();
                }

                if (currentHolder == null) {
                    currentHolder = (TestCardAdapter.CardHolder) cardPanel.getShowView().getTag();
                }

                if (currentHolder != null) {
                    currentHolder.show();
                    updateRewardState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCardDismissed(int cardIndex, int fromX) {
            VideoPlayerHelper.resetPlayer();

            // Both dismissal and restore report a right answer only when fromX is exactly 1.
            presenter.onAnswered(cardIndex, fromX == 1);

        }

        @Override
        public void onCardRestored(int cardIndex, int fromX) {
            VideoPlayerHelper.resetPlayer();
            presenter.onAnswered(cardIndex, fromX == 1);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent by learnCallback after the adapter's 800 ms delay. arg1 holds the step
                // value (1 for a right answer, -1 for a wrong one) and is passed on together with
                // the result.
                case 1:
                    if (cardPanel != null) {
                        boolean success = (boolean) msg.obj;
                        int index = msg.arg1;
                        cardPanel.handleAnswer(index, success);
                    }
                    break;
                // Countdown tick, once a second. Starting from "3" the text becomes 2 and then 1,
                // and the overlay closes on the third tick. If the text cannot be parsed, time
                // stays 0 and the overlay closes at once.
                case 2:
                    int time = 0;
                    try {
                        time = Integer.parseInt((String) startTestNumber.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (time > 1) {
                        time = time - 1;
                        startTestNumber.setText(time + "");
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        startTestLayout.setVisibility(View.GONE);
                        try {
                            TestCardAdapter.CardHolder holder = (TestCardAdapter.CardHolder) cardPanel.getShowView().getTag();
                            if (holder != null) {
                                holder.show();
                                updateRewardState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Scheduled by updateRewardState when no difficulty count is left and no reward
                // video is ready.
                case 3:
                    PangolinManager.INSTANCE.loadRewardVideo(PangolinManager.REWARD_TEST_CODE_ID, true);
                    break;
            }


        }
    };
    private AnswerListener learnCallback = new AnswerListener() {

        @Override
        public void onAnswerRecorded(boolean isRight, int step, long time) {
            // Delivering the answer through the handler lets onPause drop answers that are still
            // pending via removeCallbacksAndMessages.
            Message message = new Message();
            message.what = 1;
            message.obj = isRight;
            message.arg1 = step;
            handler.sendMessageDelayed(message, time);
        }

        @Override
        public void onLoadingChanged(boolean correct) {
            presenter.updateStreak(correct);
        }
    };

    public static TestFragment newInstance(String studyDate) {
        Bundle args = new Bundle();
        args.putString("study_date_key", studyDate);
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumePending) {
            resumePending = false;
            try {
                if (currentHolder == null) {
                    currentHolder = (TestCardAdapter.CardHolder) cardPanel.getShowView().getTag();
                }
                if (currentHolder != null) {
                    currentHolder.show();
                    updateRewardState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //更新广告状态
        if (PangolinManager.INSTANCE.getTestRewardAmount() > 0) {
            PangolinManager.INSTANCE.clearTestRewardAmount();
            isFastClick();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupting the countdown hides it and pauses its sound, and removing every message
        // also stops the ticks and any queued answers.
        if (startTestLayout.isShown()) {
            resumePending = true;
            startTestLayout.setVisibility(View.GONE);
            SoundPlayer.getInstance().pause(108);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that loadData set.
        PangolinManager.INSTANCE.setmRewardResultInterface(null);
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView(View view) {

        loadingView = (RelativeLayout) view.findViewById(R.id.test_loading_view);

        // Consuming all touches keeps the cards underneath from being swiped while loading is
        // shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cardPanel = (CardSlidePanel) view.findViewById(R.id.learn_card_slide_panel);
        progressNum = (TextView) view.findViewById(R.id.study_progress_num);
        progressBar = (ProgressBar) view.findViewById(R.id.test_progress);
        star1 = (ImageView) view.findViewById(R.id.test_star_1);
        star2 = (ImageView) view.findViewById(R.id.test_star_2);
        star3 = (ImageView) view.findViewById(R.id.test_star_3);
        rewardLayout = (LinearLayout) view.findViewById(R.id.bottom_reward_view);
        rewardTimes = (TextView) view.findViewById(R.id.reward_times);
        rewardIcon = (ImageView) view.findViewById(R.id.reward_icon);
        rewardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A05");

                // The tag is set by showReward: true when difficulty-reduction uses remain, false
                // when the button offers a reward video.
                boolean isReduceAnswerTimes = (boolean) v.getTag();

                if (isReduceAnswerTimes) {

                    int reduceType = (int) PreferenceUtil.get(ForeignersApp.appContext, "TEST_REDUCE_DIFFICULTY_NUM", 3);

                    // A count of 3 equals the default, so the confirmation dialog appears while no
                    // use has been spent yet; later uses skip it.
                    if (reduceType == 3) {
                        //提示当前是次数减一的弹窗
                        new CommonDialog(activity, R.style.common_dialog_style).setTitle(getString(R.string.test_reduce_difficulty_title))
                                .setContent(getString(R.string.test_reduce_difficulty_content))
                                .setTwoButton(getString(R.string.test_reduce_difficulty_btn_1), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isFastClick();
                                    }
                                }).show();
                    } else {
                        isFastClick();
                    }
                } else {
                    //如果没有奖励触发广告
                    PangolinManager.INSTANCE.showRewardVideo(activity);

                    rewardLayout.setVisibility(View.GONE);
                }
            }
        });
        startTestLayout = (RelativeLayout) view.findViewById(R.id.start_test_layout);
        startTestNumber = (TextView) view.findViewById(R.id.start_test_number);
        rightReward = (RightReward) view.findViewById(R.id.right_reward);
        rightReward.setHasAudio(true);
        cardPanel.setCardSwitchListener(cardSwitchListener);
        cardAdapter = new TestCardAdapter(activity, learnCallback);
        // An empty or null study date keeps the correct-count icon visible; any other value hides
        // it on every card.
        cardAdapter.setHideRightNum(!TextUtils.isEmpty(studyDate));
        cardPanel.setAdapter(cardAdapter);
        progressAnim = new ProgressBarAnimation(progressBar);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);

        if (arguments != null) {
            studyDate = arguments.getString("study_date_key");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.loadWords();

        // When a reward video finishes loading, the button switches to the video icon (count 0).
        PangolinManager.INSTANCE.setmRewardResultInterface(new PangolinManager.RewardResultListener() {
            @Override
            public void onRewardVideoLoaded() {
                //加载广告成功回调播放的话，参数值为0
                showReward(0);
            }

            @Override
            public void onRewardVideoError(int code, String message) {

            }
        });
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

    //使用一次降低难度，并扣减剩余次数
    private void isFastClick() {

        try {
            if (currentHolder == null) {
                currentHolder = (TestCardAdapter.CardHolder) cardPanel.getShowView().getTag();
            }

            if (currentHolder != null && currentHolder.isAnswered()) {

                int reduceTimes = (int) PreferenceUtil.get(ForeignersApp.appContext, "TEST_REDUCE_DIFFICULTY_NUM", 3);
                if (reduceTimes > 0) {
                    reduceTimes = reduceTimes - 1;
                    PreferenceUtil.put(ForeignersApp.appContext, "TEST_REDUCE_DIFFICULTY_NUM", reduceTimes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateRewardState();
    }

    @Override
    public String resetState() {
        return studyDate;
    }

    @Override
    public void showWords(ArrayList<WordTable> words) {
        if (words != null) {
            cardAdapter.setWords(words);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initPresenter() {
        // The overlay starts at 3, and message 2 counts it down. Sound 108 is paused in onPause if
        // the countdown is interrupted.
        startTestLayout.setVisibility(View.VISIBLE);
        startTestNumber.setText("3");
        handler.sendEmptyMessageDelayed(2, 1000);

        SoundPlayer.getInstance().play(108);
    }

    @Override
    public void showProgress(int remain, int size, int correctNum) {

        // Example: remain 3, size 10, correctNum 6 gives the text "4/10", secondary progress 30
        // and progress animated to 60. A ratio of 0.6 lights star2 and star1 if lastProgress was
        // below both thresholds.
        if (remain < size) {
            progressNum.setText((remain + 1) + "/" + size);
        }
        progressBar.setSecondaryProgress(remain * 100 / size);

        animateProgress(progressBar.getProgress(), correctNum * 100 / size);

        double mProgress = (double) correctNum / size;
        // Each threshold is checked on its own against the previous ratio, so one update can light
        // several stars, and a star lights only when its threshold is crossed upward.
        if (mProgress >= 0.85 && lastProgress < 0.85) {
            SoundPlayer.getInstance().play(105);
            star3.setBackgroundResource(R.mipmap.test_star_highlight);
        }
        if (mProgress >= 0.6 && lastProgress < 0.6) {
            SoundPlayer.getInstance().play(105);
            star2.setBackgroundResource(R.mipmap.test_star_highlight);
        }
        if (mProgress >= 0.4 && lastProgress < 0.4) {
            SoundPlayer.getInstance().play(105);
            star1.setBackgroundResource(R.mipmap.test_star_highlight);
        }
        lastProgress = mProgress;

        ((StudyActivity) activity).setCourseProgress(size - remain, "测试");
    }

    @Override
    public void onTestFinished(boolean isReviewAgain, String courseId) {
        // Both arguments are ignored; the complete screen opens after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StudyActivity) activity).openCompleteActivity(1);
            }
        }, 500);
    }

    @Override
    public void showRightNum(int rightNum) {
        if (rightReward != null) {
            rightReward.showReward(rightNum);
        }
    }

    private void animateProgress(int value1, int value2) {
        if (progressAnim != null) {
            progressAnim.cancel();
        }
        progressAnim.setProgressRange(value1, value2);
        progressBar.startAnimation(progressAnim);
    }

    /**
     * Order of preference: remaining reduction uses, then a ready reward video, otherwise retry
     * loading a video after 2 s.
     */
    private void updateRewardState() {
        int num = (int) PreferenceUtil.get(ForeignersApp.appContext, "TEST_REDUCE_DIFFICULTY_NUM", 3);


        if (num > 0) {
            showReward(num);
        } else if (PangolinManager.INSTANCE.hasRewardVideo()) {
            showReward(0);
        } else {
            //没有广告时，2秒后加载广告
            handler.sendEmptyMessageDelayed(3, 2000);
        }
    }

    private void showReward(int num) {
        // Nothing is shown while the fragment is not visible to the user, so the tag and labels
        // keep their previous state.
        if (!isVisibleToUser()) {
            return;
        }

        rewardLayout.setVisibility(View.VISIBLE);

        if (num > 0) {
            rewardLayout.setTag(true);

            rewardTimes.setVisibility(View.VISIBLE);
            rewardIcon.setVisibility(View.GONE);
            rewardTimes.setText("X" + num);

        } else {
            rewardLayout.setTag(false);

            rewardTimes.setVisibility(View.GONE);
            rewardIcon.setVisibility(View.VISIBLE);
        }
    }


}
