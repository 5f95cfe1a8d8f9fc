/*
 * Hosts one study session and picks which step fragment to show: review, preview, learn or test.
 * resolveStudyMode chooses the step from today's counters on the global user and word counts in
 * WordRepository, and a non-empty date extra forces the test step. Without a date, populateStats
 * fills rank and group counters on a preload overlay, starts downloading words through
 * WordStudyManager and posts a message that runs a progress animation. When the animation ends the
 * mode is resolved again, the fragment is switched and a second message hides the overlay.
 * Fragments call back through continueStudy, startStudy, setCourseProgress and
 * openCompleteActivity.
 */
package com.zaldarel.foreigners.module.learn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.RankTable;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.learn.card.LearnFragment;
import com.zaldarel.foreigners.module.learn.preview.PreviewFragment;
import com.zaldarel.foreigners.module.learn.review.ReviewFragment;
import com.zaldarel.foreigners.module.learn.test.TestFragment;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends NewBaseFragmentActivity {
    private ImageView closeView;
    private RelativeLayout preloadView;
    private ProgressBar preloadProgress;

    private ImageView rankIcon;
    private ImageView rankProgressView;
    private TextView remainingNumView;
    private TextView rankNameView;
    private TextView rankProgressRankView;

    private TextView groupErrorTitleView;
    private TextView groupErrorNumView;

    private TextView groupLearnTitleView;
    private TextView groupLearnNumView;

    private TextView groupNewTitleView;
    private TextView groupNewNumView;

    /**
     * Set only when populateStats handed words to WordStudyManager, so onDestroy cancels downloads
     * only if some were started.
     */
    private boolean preloading;

    private int currentIndex = 0;
    private int stepCount = 0;

    /**
     * Filled by setCourseProgress and shown in the exit dialog; until then they are 0 and an empty
     * course id.
     */
    private int remainingWords = 0;
    private String courseId = "";
    /**
     * Date from the intent. When non-empty, the session is a dated test: resolveStudyMode returns
     * the test step, TestFragment receives it and openCompleteActivity reports source 2.
     */
    private String dateKey;

    public boolean isPreloadVisible() {
        return preloadView.getVisibility() == View.VISIBLE;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Downloads are cancelled only if a preload was started, while video players are released
        // in every case.
        if (preloading) {
            WordStudyManager.getInstance().cancelAll();
        }

        VideoPlayerHelper.releaseAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video and audio are stopped whenever the activity pauses. getInstance may return null
        // here, so it is checked before stop.
        VideoPlayerHelper.resetPlayer();
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void initViews() {
        closeView = findViewById(R.id.study_close);
        closeView.setOnClickListener(this);

        preloadView = findViewById(R.id.study_start_preload_view);

        rankIcon = findViewById(R.id.rank_icon);
        rankProgressView = findViewById(R.id.rank_progress);
        rankNameView = findViewById(R.id.rank_name);
        remainingNumView = findViewById(R.id.rank_progress_remaining_Num);
        rankProgressRankView = findViewById(R.id.rank_progress_rank_name);

        groupErrorTitleView = findViewById(R.id.current_group_error_title);
        groupErrorNumView = findViewById(R.id.current_group_error_num);

        groupLearnTitleView = findViewById(R.id.current_group_learn_title);
        groupLearnNumView = findViewById(R.id.current_group_learn_num);

        groupNewTitleView = findViewById(R.id.current_group_new_title);
        groupNewNumView = findViewById(R.id.current_group_new_num);

        preloadProgress = findViewById(R.id.start_preload_progress);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.study_close) {
            showExitDialog();
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Optional date extra; null or empty means a normal daily session.
        dateKey = getIntent().getStringExtra("study_date_key");
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // An empty mode means nothing is left to study today, so the activity closes at once.
        String mode = resolveStudyMode();
        if (TextUtils.isEmpty(mode)) {
            finish();
        } else {
            PangolinManager.INSTANCE.initSdk(getApplicationContext());
            PangolinManager.INSTANCE.requestPermission(getApplicationContext());
            PangolinManager.INSTANCE.createNative(activity);
            // Dated tests skip the preload overlay. Otherwise, if populateStats succeeds, only
            // preview is shown now and the other modes wait for onAnimationEnd. If it fails, no
            // animation is scheduled, so the fragment must be switched here.
            if (TextUtils.isEmpty(dateKey)) {
                if (populateStats(mode)) {
                    // other modes switch once the preload animation ends
                    if (mode.equals("study_preview")) {
                        switchFragment(mode);
                    }
                } else {
                    switchFragment(mode);
                }
            } else {
                switchFragment(mode);
            }
        }
    }

    /**
     * Fills the overlay with rank progress and group counters and starts preloading the words the
     * chosen mode will use. It returns false when the user has no rank or a rank lookup throws,
     * before any counter is shown or download started. On true it posts message 1, which starts
     * the progress animation 500 ms later.
     */
    private boolean populateStats(String mode) {
        String currentRank = ForeignersApp.user.stat_detail.segment_rank;
        if (TextUtils.isEmpty(currentRank)) {
            return false;
        }

        ArrayList<WordTable> preloadWords = new ArrayList<>();
        // A zero goal would make the modulo operations below divide by zero, so it falls back to
        // the app default.
        if (ForeignersApp.user.daily_goals == 0) {
            ForeignersApp.user.daily_goals = AppConfig.defaultDailyGoals;
        }
        // Count shown on the new-words row; each mode below may replace it.
        int totalWaitingTestNum = ForeignersApp.user.daily_goals;

        int groupErrorNum = 0;
        int groupLearnNum = 0;
        if ("study_review".equals(mode)) {
            List<WordTable> reviewWords = WordRepository.getReviewWords();
            if (reviewWords != null) {
                preloadWords.addAll(reviewWords);
            }

            int currentTotalNum = (int) PreferenceUtil.get(ForeignersApp.context, "review_current_group_num", 0);
            groupErrorNum = (int) PreferenceUtil.get(ForeignersApp.context, "review_current_group_error_num", 0);
            // Learned count for the current review group is the stored group total minus its
            // stored error count, e.g. 12 total and 3 errors gives 9.
            groupLearnNum = currentTotalNum - groupErrorNum;

            // Words still needed to reach the next multiple of the goal: with a goal of 20 and 25
            // learned today, 25 % 20 = 5, so 15 are requested.
            int lastLearnNewNum = ForeignersApp.user.daily_goals - (ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals);
            List<WordTable> newWords = WordRepository.getLearningWords(lastLearnNewNum);
            if (newWords != null && newWords.size() > 0) {
                totalWaitingTestNum = newWords.size();
                preloadWords.addAll(newWords);
            }
        } else if ("study_preview".equals(mode)) {
            int lastPreviewNum = ForeignersApp.user.daily_goals - (ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals);
            List<WordTable> newWords = WordRepository.getLearningWords(lastPreviewNum);
            if (newWords != null && newWords.size() > 0) {
                totalWaitingTestNum = newWords.size();
                preloadWords.addAll(newWords);
            }
        } else if ("study_learn".equals(mode)) {
            int newLearnNum = ForeignersApp.user.daily_goals - (ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals);
            List<WordTable> newWords = WordRepository.getLearningWordsBatch(newLearnNum);
            if (newWords != null && newWords.size() > 0) {

                // Shows the larger of the stored group size and the fetched batch, e.g. stored 10
                // and fetched 15 shows 15.
                totalWaitingTestNum = (int) PreferenceUtil.get(ForeignersApp.context, "learn_current_group_num", 0);
                totalWaitingTestNum = newWords.size() > totalWaitingTestNum ? newWords.size() : totalWaitingTestNum;
                preloadWords.addAll(newWords);
            }
        } else if ("study_test".equals(mode)) {
            // The test total is today's answered words, right plus wrong, plus the new words
            // fetched below.
            LearnRecordTable record = LearnRecordDao.getOrCreateTodayRecord();
            if (record != null) {
                totalWaitingTestNum = record.error_num + record.right_num;
            }

            // Same remainder rule as above, but counted from test_today.
            int newTestNum = ForeignersApp.user.daily_goals - (ForeignersApp.user.last_course.test_today % ForeignersApp.user.daily_goals);
            List<WordTable> newWords = WordRepository.getNewWords(newTestNum);
            if (newWords != null && newWords.size() > 0) {
                totalWaitingTestNum = totalWaitingTestNum + newWords.size();
                preloadWords.addAll(newWords);
            }
        }

        // Any lookup failure here ends in the catch and makes the method return false. Examples
        // are a rank missing from the maps, where unboxing a null Integer throws, or two ranks
        // with equal thresholds, where the division throws.
        try {
            int masterNum = ForeignersApp.user.stat_detail.new_learnt_words_count;
            int progress = 0;
            int remaining = 0;
            // Threshold mapped to the current rank, used as the lower end of the span toward the
            // next rank.
            int nextRankStart = RankTable.rankThresholds.get(currentRank);
            int currentPosition = RankTable.rankNames.indexOf(currentRank);

            String rankTitle = "";
            // At the last rank there is no next one, so the title stays empty and progress and
            // remaining stay 0.
            if (currentPosition < RankTable.rankNames.size() - 1) {
                rankTitle = RankTable.rankNames.get(currentPosition + 1);
                // Example: current threshold 100, next 200 and 150 words learned gives remaining
                // 50 and progress 17 * 50 / 100 = 8.
                int rankEnd = RankTable.rankThresholds.get(rankTitle);
                remaining = rankEnd - masterNum;
                // index of the progress image, scaled by the share of the way to the next rank
                progress = 17 * (masterNum - nextRankStart) / (rankEnd - nextRankStart);
            }

            rankNameView.setText(currentRank);
            rankIcon.setBackgroundResource(RankTable.rankIcons.get(currentRank));
            rankProgressView.setBackgroundResource(RankTable.levelIcons.get(progress));
            remainingNumView.setText(remaining + "");
            rankProgressRankView.setText(rankTitle);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Each counter row is shown only when its count is positive and hidden otherwise.
        if (groupErrorNum > 0) {
            groupErrorTitleView.setVisibility(View.VISIBLE);
            groupErrorNumView.setVisibility(View.VISIBLE);
            groupErrorNumView.setText(groupErrorNum + "");
        } else {
            groupErrorTitleView.setVisibility(View.GONE);
            groupErrorNumView.setVisibility(View.GONE);
        }

        if (groupLearnNum > 0) {
            groupLearnTitleView.setVisibility(View.VISIBLE);
            groupLearnNumView.setVisibility(View.VISIBLE);
            groupLearnNumView.setText(groupLearnNum + "");
        } else {
            groupLearnTitleView.setVisibility(View.GONE);
            groupLearnNumView.setVisibility(View.GONE);
        }

        if (totalWaitingTestNum > 0) {
            groupNewTitleView.setVisibility(View.VISIBLE);
            groupNewNumView.setVisibility(View.VISIBLE);
            groupNewNumView.setText(totalWaitingTestNum + "");
        } else {
            groupNewTitleView.setVisibility(View.GONE);
            groupNewNumView.setVisibility(View.GONE);
        }

        // The overlay appears only when there are words to download; progress reports go to
        // preloadCallback.
        if (preloadWords.size() > 0) {
            preloading = true;
            WordStudyManager.getInstance().setListener(preloadCallback);
            WordStudyManager.getInstance().downloadWords(preloadWords);
            preloadView.setVisibility(View.VISIBLE);
        }

        // Message 1 is posted even without a download, so the animation and its end handler run
        // after every successful populateStats.
        messageHandler.sendEmptyMessageDelayed(1, 500);
        return true;
    }

    /**
     * Reuses one animation. A later call cancels the running one and restarts it from 0 to 100,
     * while the first call creates it with the end listener and a fixed 2000 ms duration.
     */
    private void startPreloadAnimation() {
        if (preloadProgress != null) {
            if (progressAnimation != null) {
                progressAnimation.cancel();
            } else {
                progressAnimation = new ProgressBarAnimation(preloadProgress);
                progressAnimation.setAnimationListener(animationListener);
                progressAnimation.setFixedDuration(2000);
            }
            progressAnimation.setProgressRange(0, 100);
            preloadProgress.startAnimation(progressAnimation);
        }
    }

    /**
     * Chooses the next step in fixed priority. Review comes first only when nothing was learned or
     * tested today and reviewable words exist. Then come preview, learn and test, each taken while
     * its today counter is below the daily goal and its word count is positive. When none applies,
     * it resets today's progress through CourseDao and returns null, which every caller treats as
     * a reason to finish the activity.
     */
    private String resolveStudyMode() {
        if (dateKey != null && !"".equals(dateKey)) {
            return "study_test";
        }

        // Also guards isBelowDailyGoal against division by zero, and writes the default into the
        // shared user object.
        if (ForeignersApp.user.daily_goals == 0) {
            ForeignersApp.user.daily_goals = AppConfig.defaultDailyGoals;
        }

        if (ForeignersApp.user.last_course.learn_today == 0
                && ForeignersApp.user.last_course.test_today == 0
                && WordRepository.countReviewable() > 0) {
            return "study_review";
        } else if (isBelowDailyGoal(ForeignersApp.user.last_course.preview_today) && WordRepository.countLearning() > 0) {
            return "study_preview";
        } else if (isBelowDailyGoal(ForeignersApp.user.last_course.learn_today) && WordRepository.countLearningAlt() > 0) {
            return "study_learn";
        } else if (isBelowDailyGoal(ForeignersApp.user.last_course.test_today) && WordRepository.countStarted() > 0) {
            return "study_test";
        } else {
            CourseDao.resetTodayProgress();
            return null;
        }
    }

    /**
     * Back goes through the same confirmation as the close button instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Message 1 starts the preload progress animation. Message 2, sent after the animation ends,
     * cancels outstanding downloads and hides the overlay.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startPreloadAnimation();
                    break;

                case 2:
                    WordStudyManager.getInstance().cancelAll();
                    preloadView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private ProgressBarAnimation progressAnimation;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Resolves the mode afresh. Preview was already switched in onPostCreate, so only the
            // other modes are switched here, and the overlay is hidden 500 ms later.
            String mode = resolveStudyMode();
            if (TextUtils.isEmpty(mode)) {
                finish();
            } else {
                if (!mode.equals("study_preview")) {
                    switchFragment(mode);
                }
                messageHandler.sendEmptyMessageDelayed(2, 500);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected Fragment createFragment(String mode) {
        if ("study_review".equals(mode)) {
            return ReviewFragment.newInstance();
        }
        if ("study_preview".equals(mode)) {
            return PreviewFragment.newInstance();
        }
        if ("study_learn".equals(mode)) {
            return LearnFragment.newInstance();

        }
        if ("study_test".equals(mode)) {
            return TestFragment.newInstance(dateKey);
        }

        return LearnFragment.newInstance();
    }

    /**
     * Stores the latest download progress reported by WordStudyManager in currentIndex.
     */
    private WordStudyManager.ProgressCallback preloadCallback = new WordStudyManager.ProgressCallback() {
        @Override
        public void onProgress(int progress) {
            currentIndex = progress;
        }
    };

    /**
     * Shows the course id and remaining words set by setCourseProgress. The first button logs an
     * analytics event through MobclickAgent with the course id and closes the activity, and the
     * second button is given no listener.
     */
    private void showExitDialog() {
        CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog_style);
        dialog.setContent("距离" + courseId + "完成仅剩" + remainingWords + "个单词")
                .setOneButton("结束学习",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(activity, "E01_A05", courseId);
                                activity.finish();
                            }
                        })
                .setTwoButton("再学一会", null)
                .show();
    }

    /**
     * Integer division: with a goal of 20, a count of 19 gives 0 and is below the goal, while 20
     * or 45 give 1 or 2 and are not. The goal is nonzero because resolveStudyMode applies the
     * default before calling this.
     */
    private boolean isBelowDailyGoal(int stepNum) {
        return (stepNum / ForeignersApp.user.daily_goals) < 1;
    }

    /**
     * Resolves the next step and switches to it, or finishes when nothing is left.
     */
    public void continueStudy() {
        String mode = resolveStudyMode();
        startStudy(mode);
    }

    public void startStudy(String mode) {
        if (TextUtils.isEmpty(mode)) {
            finish();
        } else {
            switchFragment(mode);
        }
    }

    public void openCompleteActivity(int completeFrom) {
        // Dated tests always report source 2; otherwise the caller's value is passed through.
        // Finishing after startActivity keeps this activity out of the back stack.
        int from = (dateKey != null && !"".equals(dateKey)) ? 2 : completeFrom;
        Intent intent = new Intent(activity, StudyCompleteActivity.class);
        intent.putExtra("complete_from_retest_key", from);
        intent.putExtra("complete_date_key", dateKey);
        startActivity(intent);
        finish();
    }

    /**
     * Updates the values the exit dialog displays.
     */
    public void setCourseProgress(int remainingWords, String courseId) {
        this.remainingWords = remainingWords;
        this.courseId = courseId;
    }
}
