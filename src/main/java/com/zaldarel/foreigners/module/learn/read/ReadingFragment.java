/*
 * Runs one reading-practice session over the shared ReadingWords list, either per word with a word
 * video or per example sentence with a looping sentence video. loadData schedules the first word
 * through the handler. Each score result from ReadingWordScoreView updates the score panel, keeps
 * the best score on the word and logs a study record for passing scores. Its next button advances
 * with nextWord until the last word, when resetState opens CompleteActivity. A reward-video flow
 * shows a bottom button, and the amount collected is played back on resume as a rolling two-digit
 * animation. Study records flagged 51 are uploaded on each pause.
 */
package com.zaldarel.foreigners.module.learn.read;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordStudyManager;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.module.recommendcourse.CompleteActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.ReadingWordScoreView;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.StrokeTextView;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.WordSentenceView;
import com.tencent.taisdk.j;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReadingFragment extends LazyFragment {
    private ReadingType readingType;
    private List<WordTable> words;
    private WordTable currentWord;

    private TitleView titleView;
    private ProgressBar progressBar;
    private ProgressBarAnimation progressAnimation;
    private MyJZVideoPlayer wordVideoPlayer;
    private MultiSampleVideo sentenceVideo;
    private ImageView thumbnailImage;
    private TextView wordNameText;
    private TextView phoneticText;
    private TextView explainText;
    private WordSentenceView sentenceView;

    private ReadingWordScoreView scoreView;
    private RelativeLayout scoreLayout;
    private View scoreBackground;
    private StrokeTextView scoreText;
    private StrokeTextView scoreTipText;
    private TextView scoreContentText;
    private LinearLayout freeNumLayout;
    private TextView freeNumText;
    private TextView buyVipButton;

    private LinearLayout bottomRewardView;
    private LinearLayout increaseLayout;
    private LinearLayout increaseView;
    private ImageView rewardTensImage;
    private ImageView rewardOnesImage;

    /**
     * Index into words of the word on screen. It starts at -1, so the first nextWord call shows
     * index 0.
     */
    private int wordIndex = -1;
    /**
     * Set once nextWord reaches the final index. The next-button handler then ends the session
     * instead of advancing.
     */
    private boolean isLastWord;
    /**
     * Set when the user leaves through the title bar or the back key, and cleared in onResume.
     * While it is set resetState does nothing, so no completion screen opens after leaving.
     */
    private boolean leaving;
    /**
     * When the current word was shown, in milliseconds. Both the study record's start and its
     * duration come from it.
     */
    private long startTime = 0;

    /**
     * Delayed work posted by this fragment: 3 sets the reward digit images from arg1 and arg2, 4
     * hides the reward overlay and rescores, and 5 shows the next word. Pending messages are
     * cleared in onDestroyView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (sentenceView != null) {
                        sentenceView.pauseAudio();
                    }
                    break;
                case 3:
                    int tens = msg.arg1;
                    int ones = msg.arg2;
                    // A digit image changes only while visible, so for a single-digit reward the
                    // tens image stays hidden during the roll.
                    if (rewardTensImage.getVisibility() == View.VISIBLE) {
                        rewardTensImage.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[tens]);
                    }
                    if (rewardOnesImage.getVisibility() == View.VISIBLE) {
                        rewardOnesImage.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[ones]);
                    }
                    break;
                case 4:
                    increaseLayout.setVisibility(View.GONE);
                    scoreView.rescore();
                    break;
                case 5:
                    nextWord();
                    break;
            }
        }
    };

    /**
     * Passes the type as the READING_TYPE argument, which initArguments reads back.
     */
    public static ReadingFragment newInstance(ReadingType readingType) {
        Bundle bundle = new Bundle();
        ReadingFragment fragment = new ReadingFragment();
        bundle.putSerializable("READING_TYPE", readingType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen lets resetState work again.
        leaving = false;

        // A user who became VIP while away, for example after BuyVipActivity, gets scoring
        // unlocked: isVip flips once and scoreView rescores.
        if (ForeignersApp.user != null && !isVip && ForeignersApp.user.vip && scoreView != null) {
            isVip = true;
            scoreView.rescore();
        }

        // A reward collected while paused is shown once, then cleared in PangolinManager so the
        // next resume does not repeat it.
        if (scoreView != null &&
                PangolinManager.INSTANCE.getReadingRewardAmount() > 0) {
            showReward(PangolinManager.INSTANCE.getReadingRewardAmount());
            PangolinManager.INSTANCE.clearReadingRewardAmount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        saveStudyProgress();

        // Video, audio and the score view are stopped so nothing keeps playing behind the paused
        // screen.
        VideoPlayerHelper.resetPlayer();

        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        scoreView.reset();
    }

    @Override
    public void onDestroyView() {
        // Drops pending digit, rescore and next-word messages so they cannot touch views after the
        // view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reading;
    }

    @Override
    protected void initView(View view) {
        titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        // Marks leaving before finishing, so a later resetState is ignored.
        titleView.setTitleLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaving = true;
                ((ReadingActivity) activity).finishWithResult();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.study_progress);
        progressAnimation = new ProgressBarAnimation(progressBar);
        scoreLayout = (RelativeLayout) view.findViewById(R.id.reading_score_layout);
        scoreBackground = view.findViewById(R.id.reading_score_bg);
        scoreText = (StrokeTextView) view.findViewById(R.id.reading_score);
        scoreTipText = (StrokeTextView) view.findViewById(R.id.reading_score_tip);
        scoreContentText = (TextView) view.findViewById(R.id.reading_score_content);
        freeNumLayout = (LinearLayout) view.findViewById(R.id.reading_free_num_layout);
        freeNumText = (TextView) view.findViewById(R.id.reading_free_num);
        buyVipButton = (TextView) view.findViewById(R.id.buy_vip);
        buyVipButton.setOnClickListener(this);
        wordVideoPlayer = (MyJZVideoPlayer) view.findViewById(R.id.reading_word_video);
        wordVideoPlayer.setHidePlayBtn(true);
        sentenceVideo = (MultiSampleVideo) view.findViewById(R.id.reading_sentence_video);
        wordNameText = (TextView) view.findViewById(R.id.reading_word_name);
        phoneticText = (TextView) view.findViewById(R.id.reading_word_phonetic);
        explainText = (TextView) view.findViewById(R.id.reading_word_explain);
        sentenceView = (WordSentenceView) view.findViewById(R.id.reading_word_sentence_view);
        // The start and end of sentence audio drive the score view's original-playback animation.
        sentenceView.setPlayListener(new SentenceAudioView.SentenceAudioListener() {
            @Override
            public void onPlayStarted() {
                scoreView.restartPlayAnimation();
            }

            @Override
            public void onPlayFinished() {
                scoreView.stopOriginal();
            }
        });
        scoreView = (ReadingWordScoreView) view.findViewById(R.id.reading_score_view);
        scoreView.setFragment(this);
        scoreView.setReadScoreListener(new ReadingWordScoreView.ReadScoreListener() {
            @Override
            public void onScoreResult(List<j> wordScoreList, int avgScore) {
                updateScoreState(3, avgScore);
                updateTestScore(avgScore);

                if (avgScore >= 60) {
                    long duration = System.currentTimeMillis() - startTime;
                    reportStudyRecord(51, duration, true);
                }
            }

            @Override
            public void onPlayFinished() {
                // State 2 masks the score, and the reward video is offered.
                updateScoreState(2, 0);
                showRewardVideo();
            }

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onOriginalPlayRequested() {
                // In sentence mode this pauses the sentence audio; in word mode it starts or
                // resumes the word video.
                if (readingType == ReadingType.SENTENCE) {
                    sentenceView.pauseAudio();
                } else {
                    wordVideoPlayer.startOrResume();
                }
            }

            @Override
            public void onNextClick() {
                // On the last word the session ends through resetState; otherwise the next word is
                // shown.
                if (isLastWord) {
                    resetState();
                } else {
                    nextWord();
                }
            }
        });

        increaseLayout = (LinearLayout) view.findViewById(R.id.increase_layout);
        increaseView = (LinearLayout) view.findViewById(R.id.increase_view);
        rewardTensImage = (ImageView) view.findViewById(R.id.increase_num_1);
        rewardOnesImage = (ImageView) view.findViewById(R.id.increase_num_2);
        bottomRewardView = (LinearLayout) view.findViewById(R.id.bottom_reward_view);
        bottomRewardView.setOnClickListener(this);

        // Built in code and handed to the word player as its thumbnail. showWord loads each word's
        // image into it.
        thumbnailImage = new ImageView(activity);
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The score view gets read type 2 for sentences and 0 for words. The word player and its
        // callbacks are wired up only in word mode.
        if (readingType == ReadingType.SENTENCE) {
            wordVideoPlayer.setVisibility(View.GONE);
            scoreView.setReadType(2);
        } else {
            wordVideoPlayer.setVisibility(View.VISIBLE);
            wordVideoPlayer.setThumbImageView(thumbnailImage);
            wordVideoPlayer.setVideoAllCallBack(new ReadingVideoListener());
            scoreView.setReadType(0);
        }
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            // Opens the purchase screen with a source extra. onResume picks up a VIP change on
            // return.
            case R.id.buy_vip:
                MobclickAgent.onEvent(ForeignersApp.context, "E09_A07");
                Intent intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "跟读");
                startActivity(intent);
                break;
            case R.id.bottom_reward_view:
                // The button hides after the video starts. The amount earned is read back in
                // onResume.
                PangolinManager.INSTANCE.showRewardVideo(getActivity());
                bottomRewardView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);

        // isVip starts from the logged-in user and stays false when there is no user.
        if (ForeignersApp.user != null) {
            isVip = ForeignersApp.user.vip;
        }

        readingType = (ReadingType) arguments.getSerializable("READING_TYPE");
        // words is the same list object as ReadingWords.words, so the removals below change the
        // shared list, which resetState later hands to ExerciseWordCache.
        words = ReadingWords.words;
        if (words != null && words.size() > 0) {
            // In sentence mode, words whose first sentence is missing or has no audio url are
            // removed. Walking backwards keeps the unchecked indexes stable during removal; for
            // example, [a, b without sentences, c] becomes [a, c].
            if (readingType == ReadingType.SENTENCE) {
                for (int i = words.size() - 1; i >= 0; i--) {
                    WordTable wordTable = words.get(i);
                    if (wordTable.sentences != null && wordTable.sentences.size() > 0) {
                        Sentence sentence = wordTable.sentences.get(0);
                        if (sentence == null || TextUtils.isEmpty(sentence.audiourl)) {
                            words.remove(i);
                        }
                    } else {
                        words.remove(i);
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // When a reward video finishes loading, the button appears. showRewardVideo starts that
        // load if no video is ready.
        PangolinManager.INSTANCE.setmRewardResultInterface(new PangolinManager.RewardResultListener() {
            @Override
            public void onRewardVideoError(int code, String msg) {

            }

            @Override
            public void onRewardVideoLoaded() {
                showRewardButton();
            }
        });

        // The first word appears 200 ms later through message 5.
        handler.sendEmptyMessageDelayed(5, 200);
    }

    @Override
    public boolean interceptBackPressed() {
        // Marks leaving so resetState does nothing after a back press.
        leaving = true;
        return super.interceptBackPressed();
    }

    /**
     * Last known VIP state, compared in onResume to detect an upgrade.
     */
    private boolean isVip;

    /**
     * VIP users get state 4, which hides the panel; others get state 1 with their free score
     * count.
     */
    private void initPresenter() {
        if (ForeignersApp.user != null && ForeignersApp.user.vip) {
            updateScoreState(4, 0);
        } else {
            updateScoreState(1, 0);
        }
    }

    /**
     * Status 1 shows the free count, 2 masks the score, 3 shows the real score with a slide-in,
     * and 4 hides the panel. Only status 3 uses score.
     */
    private void updateScoreState(int status, int score) {
        switch (status) {
            case 1:
                scoreLayout.setVisibility(View.VISIBLE);
                scoreBackground.setBackgroundColor(Color.parseColor("#cc236ee7"));
                scoreText.setVisibility(View.GONE);
                scoreTipText.setVisibility(View.GONE);
                scoreContentText.setVisibility(View.GONE);
                freeNumLayout.setVisibility(View.VISIBLE);
                int freeScoreCount = ForeignersApp.getFreeScoreCount();
                // A negative count is shown as 0.
                if (freeScoreCount < 0) {
                    freeScoreCount = 0;
                }
                freeNumText.setText(freeScoreCount + "");
                buyVipButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                scoreLayout.setVisibility(View.VISIBLE);
                scoreBackground.setBackgroundColor(Color.parseColor("#cce64a4a"));
                Random random = new Random();
                // The masked score is a random digit from 1 to 9 after an asterisk, so no real
                // score is revealed.
                int show = random.nextInt(9) + 1;
                scoreText.setText("*" + show);
                scoreContentText.setText("免费评分次数已用尽");
                scoreText.setVisibility(View.VISIBLE);
                scoreTipText.setVisibility(View.VISIBLE);
                scoreContentText.setVisibility(View.VISIBLE);
                freeNumLayout.setVisibility(View.GONE);
                buyVipButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                showScore(score);
                scoreLayout.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                scoreTipText.setVisibility(View.VISIBLE);
                scoreContentText.setVisibility(View.VISIBLE);
                freeNumLayout.setVisibility(View.GONE);
                buyVipButton.setVisibility(View.GONE);
                // Plays the panel's entrance animation.
                isFastClick();
                break;
            case 4:
                scoreLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts the panel transparent and 1080 px to the right, then moves it to 0 and fades it in
     * fully over 300 ms with deceleration.
     */
    private void isFastClick() {
        scoreLayout.setAlpha(0);
        scoreLayout.setTranslationX(1080);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(scoreLayout, "alpha",
                0.0f, 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(scoreLayout, "translationX",
                1080.0f, 0.0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Four tiers. Below 60 uses the state 2 background and 60 to 79 uses the state 1 background.
     * From 80 up a third background is used, with two messages split at 90; for example, 85 falls
     * in the third tier with the first of those messages.
     */
    private void showScore(int score) {
        scoreText.setText("" + score);
        if (score < 60) {
            scoreBackground.setBackgroundColor(Color.parseColor("#cce64a4a"));
            scoreContentText.setText("再接再厉，再来一次");
        } else if (score < 80) {
            scoreBackground.setBackgroundColor(Color.parseColor("#cc236ee7"));
            scoreContentText.setText("优秀，很标准");
        } else if (score < 90) {
            scoreBackground.setBackgroundColor(Color.parseColor("#cc46d671"));
            scoreContentText.setText("哇，可以和老外交流了");
        } else {
            scoreBackground.setBackgroundColor(Color.parseColor("#cc46d671"));
            scoreContentText.setText("天呐，你是美国出生的么");
        }
    }

    private void showRewardVideo() {
        // A loaded reward video shows the button right away. Otherwise loading starts, and the
        // listener set in loadData shows the button when it is done.
        if (PangolinManager.INSTANCE.hasRewardVideo()) {
            showRewardButton();
        } else {
            PangolinManager.INSTANCE.loadRewardVideo(PangolinManager.REWARD_VIDEO_READING_CODE_ID);
        }
    }

    private void showRewardButton() {
        // The button is skipped while the fragment is not visible to the user.
        if (!isVisibleToUser()) {
            return;
        }
        bottomRewardView.setVisibility(View.VISIBLE);
    }

    /**
     * Advances wordIndex and preloads the word after it. At the last index isLastWord is set and
     * nothing is preloaded. If the index runs past the end, currentWord keeps the previous word
     * and that word is shown again; if no word has been set yet, the method returns.
     */
    private void nextWord() {
        wordIndex++;
        if (wordIndex < words.size()) {
            currentWord = words.get(wordIndex);
            if (wordIndex >= words.size() - 1) {
                isLastWord = true;
            } else {
                preloadWord(words.get(wordIndex + 1));
            }
        }
        if (currentWord == null) {
            return;
        }
        showWord(currentWord, wordIndex);
    }

    /**
     * Downloads this single word through WordStudyManager ahead of its display.
     */
    private void preloadWord(WordTable wordTable) {
        if (wordTable == null) {
            return;
        }

        ArrayList<WordTable> words = new ArrayList<>();
        words.add(wordTable);
        WordStudyManager.getInstance().downloadWords(words);
    }

    public void showWord(WordTable word, int num) {
        // Timing for the study record starts here.
        startTime = System.currentTimeMillis();

        if (readingType == ReadingType.SENTENCE) {
            wordVideoPlayer.setVisibility(View.GONE);
            wordNameText.setVisibility(View.GONE);
            phoneticText.setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);
            sentenceView.setVisibility(View.VISIBLE);
            sentenceVideo.setVisibility(View.VISIBLE);
            // Without a sentence, the view gets null and the video gets empty urls.
            if (word.sentences != null && word.sentences.size() > 0) {
                Sentence sentence = word.sentences.get(0);
                sentenceView.bindSentence("", word.name, sentence, word.exchanges);
                sentenceVideo.setLooping(true);
                sentenceVideo.setVideo(sentence.videourl, sentence.thumbnailurl);
                sentenceVideo.play();
            } else {
                sentenceView.bindSentence("", word.name, null, word.exchanges);
                sentenceVideo.setLooping(true);
                sentenceVideo.setVideo("", "");
            }
            animateViews(sentenceView, sentenceVideo);
        } else {
            wordVideoPlayer.setVisibility(View.VISIBLE);
            wordNameText.setVisibility(View.VISIBLE);
            phoneticText.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.VISIBLE);
            sentenceView.setVisibility(View.GONE);
            sentenceVideo.setVisibility(View.GONE);
            wordNameText.setText(word.name);
            // The American phonetic is shown between slashes.
            phoneticText.setText("/" + word.phonetic_am + "/");
            explainText.setText(word.getFirstTranslations(false));
            wordVideoPlayer.setVideoUrl(word.video, true);
            ImageLoader.load(activity, word.thumbnail, thumbnailImage);
            animateViews(wordNameText, phoneticText, explainText);
        }

        // Resets the score panel to the VIP or free state for each new word.
        initPresenter();

        // With more than one word, the title shows the position and the bar animates to the share
        // done. For num 2 of 8 words, the title is 3/8 and the bar goes to 100*3/8 = 37. A single
        // word hides the bar.
        if (words != null && words.size() > 1) {
            titleView.setTitleCenterContent((num + 1) + "/" + words.size());
            updateProgress(progressBar.getProgress(), 100 * (num + 1) / words.size());
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The score view gets the word before it is shown.
        scoreView.setWordTable(word);
        scoreView.show();
    }

    /**
     * Each view starts transparent and 800 px to the right, and all of them slide in together over
     * 300 ms.
     */
    private void animateViews(View... views) {
        List<Animator> animatorList = new ArrayList<>();
        for (View view : views) {
            view.setAlpha(0);
            view.setTranslationX(800);

            animatorList.add(ObjectAnimator.ofFloat(view, "alpha",
                    0.0f, 1.0f));
            animatorList.add(ObjectAnimator.ofFloat(view, "translationX",
                    800.0f, 0.0f));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Ends the session. The word list, carrying best scores, reaches CompleteActivity through
     * ExerciseWordCache, together with the reading type. This activity then finishes with
     * RESULT_DONE.
     */
    public void resetState() {
        if (leaving) {
            return;
        }
        Intent intent = new Intent(activity, CompleteActivity.class);
        ExerciseWordCache.words = (ArrayList) words;
        intent.putExtra("from_type_key", "FROM_TYPE_READING");
        intent.putExtra("reading_type_key", readingType);
        activity.startActivity(intent);
        ((ReadingActivity) activity).finishWithResult();
    }

    private void updateTestScore(int score) {
        // Keeps the highest score for the current word across attempts.
        if (score > words.get(wordIndex).testScore) {
            words.get(wordIndex).testScore = score;
        }
    }

    private void reportStudyRecord(int page, long duration, boolean result) {
        // The result is stored as 1 or 0.
        StudyInfoDao.recordStudy(page, currentWord.word_id, startTime, duration, result ? 1 : 0);
    }

    private void saveStudyProgress() {
        // Reads the records stored under flag 51 and sends them.
        uploadStudyInfo(51,
                StudyInfoDao.loadStudyInfoByFlag(51));
    }

    private void uploadStudyInfo(final int flag, List<StudyInfoTable> infoTables) {
        if (infoTables != null && infoTables.size() > 0) {
            // Records are sent as JSON and deleted locally only when the reply has code 1;
            // otherwise they stay for the next pause. Errors are only printed.
            ForeignersApiService.INSTANCE.reportStudyInfo(flag + "", GsonUtils.toJson(infoTables))
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RespData respData) {
                            if (respData != null && respData.code == 1) {
                                StudyInfoDao.deleteStudyInfoByFlag(flag);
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


    private void updateProgress(int fromProgress, int toProgress) {
        if (progressAnimation != null) {
            // Cancels any running bar animation, so a quick advance restarts from the bar's
            // current value.
            progressAnimation.cancel();
        }
        progressAnimation.setProgressRange(fromProgress, toProgress);
        progressBar.startAnimation(progressAnimation);
    }

    private void showReward(int num) {
        int tensNum, onesNum;
        // Values above 99 are clamped. Two digits show both images; one digit hides the tens
        // image. For example, 37 gives 3 and 7, 150 gives 9 and 9, and 5 gives a hidden 0 and 5.
        if (num > 99) {
            num = 99;
        }
        if (num > 9) {
            tensNum = num / 10;
            onesNum = num % 10;
            rewardTensImage.setVisibility(View.VISIBLE);
            rewardOnesImage.setVisibility(View.VISIBLE);
        } else {
            tensNum = 0;
            onesNum = num;
            rewardTensImage.setVisibility(View.GONE);
            rewardOnesImage.setVisibility(View.VISIBLE);
        }

        increaseLayout.setVisibility(View.VISIBLE);
        // The overlay grows from half size and 0.3 alpha to full over 300 ms.
        increaseView.setAlpha(0.3f);
        increaseView.setScaleX(0.5f);
        increaseView.setScaleY(0.5f);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "alpha",
                0.3f, 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleX",
                0.5f, 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleY",
                0.5f, 1.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        final int finalTensNum = tensNum;
        final int finalOnesNum = onesNum;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Random random = new Random();
                // The upper bound of the rolled digits comes from the online config key
                // reward_amount. It defaults to 5 when that value is empty or cannot be parsed,
                // and rolled digits run from 1 to the bound.
                String configRewardAmount = OnlineConfigAgent.getInstance().getConfigParams(activity, "reward_amount");
                int rewardAmount = 5;
                if (!TextUtils.isEmpty(configRewardAmount)) {
                    try {
                        rewardAmount = Integer.parseInt(configRewardAmount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Roll random digits with growing delays, the last step shows the real amount
                int delayMillis = 0;
                for (int i = 0; i < 8; i++) {
                    Message message = new Message();
                    message.what = 3;
                    if (i == 7) {
                        message.arg1 = finalTensNum;
                        message.arg2 = finalOnesNum;
                    } else {
                        message.arg1 = random.nextInt(rewardAmount) + 1;
                        message.arg2 = random.nextInt(rewardAmount) + 1;
                    }
                    // Delays add up to 120, 240, 360, 450, 590, 780, 1020 and 1310 ms, so the real
                    // digits land at 1310 ms.
                    if (i < 3) {
                        delayMillis += 120;
                    } else {
                        delayMillis += 90 + (i - 3) * 50;
                    }
                    handler.sendMessageDelayed(message, delayMillis);
                }
                // After 3 s, message 4 hides the overlay and rescores.
                handler.sendEmptyMessageDelayed(4, 3000);

                SoundPlayer.getInstance().play(112);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }


    /**
     * Routes word player callbacks to the score view: g, t and e stop the original-playback
     * animation, and b and k restart it.
     */
    class ReadingVideoListener extends EmptyLogger {
        @Override
        public void g(String url, Object... objects) {
            scoreView.stopOriginal();
        }

        @Override
        public void t(String url, Object... objects) {
            scoreView.stopOriginal();
        }

        @Override
        public void b(String url, Object... objects) {
            scoreView.restartPlayAnimation();
        }

        @Override
        public void e(String url, Object... objects) {
            scoreView.stopOriginal();
        }

        @Override
        public void k(String url, Object... objects) {
            scoreView.restartPlayAnimation();
        }
    }
}
