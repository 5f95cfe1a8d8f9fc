/*
 * Runs a chapter's exercises one at a time: loadData fetches the list, nextExercise advances
 * currentIndex, and showExercise sends each item either to a listening-choice panel (flag 3) or to
 * a read-aloud panel with a scoring view. Both panels feed scores into updateBestScore on the
 * current exercise's word. Their "next" paths either call nextExercise directly or post MSG_NEXT
 * through the handler. After the last item, resetState reports the share of words scoring at least
 * 60, hands all words to ExerciseWordCache and opens CompleteActivity. The list, currentIndex and
 * isLastExercise only move forward, so the order must be load, then next, then show.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.ChapterExercise;
import com.zaldarel.foreigners.data.bean.SelectAnswer;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ChapterExerciseRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.ReadingWordScoreView;
import com.zaldarel.foreigners.widget.ReviewSelectAnswerViewNew;
import com.zaldarel.foreigners.widget.StrokeTextView;
import com.zaldarel.foreigners.widget.TitleView;
import com.tencent.taisdk.j;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关卡练习
 */
public class ChapterExerciseFragment extends LazyFragment {

    //课程Id
    private String chapterId;

    /**
     * Collects the load subscription; cleared when the view is destroyed.
     */
    protected CompositeDisposable disposables;

    /**
     * Set when the user leaves through the title's back button or the back key, and cleared in
     * onResume; while it is true, resetState returns at once, so finishing the last exercise
     * during exit does not open the completion page.
     */
    private boolean isExiting;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_NEXT == msg.what) {
                nextExercise();
            }
        }
    };

    private static final int MSG_NEXT = 5;

    /**
     * The chapter id travels in the arguments under CHAPTER_ID_KEY, the same key initArguments
     * reads back, so the two must change together.
     */
    public static ChapterExerciseFragment newInstance(String chapterId) {
        Bundle mBundle = new Bundle();
        ChapterExerciseFragment chapterExerciseFragment = new ChapterExerciseFragment();
        mBundle.putString("CHAPTER_ID_KEY", chapterId);
        chapterExerciseFragment.setArguments(mBundle);
        return chapterExerciseFragment;
    }

    private TitleView titleView;

    //---------------------------学习进度
    private ProgressBar progressBar;
    private ProgressBarAnimation progressAnimation;

    //----------------------------跟读分数
    private RelativeLayout readingScoreLayout;
    private View readingScoreBg;
    private StrokeTextView readingScore;
    private StrokeTextView readingScoreTip;
    private TextView readingScoreContent;

    //-----------------------------跟读
    private MyJZVideoPlayer videoPlayer;
    private ImageView thumbView;
    private LinearLayout readingWordLayout;
    private TextView readingWordName;
    private TextView readingWordPhonetic;
    private TextView readingWordExplain;
    private ReadingWordScoreView readingWordScoreView;


    //-----------------------------听力理解
    private LinearLayout listenerWordLayout;
    private ReviewSelectAnswerViewNew listenerSelectAnswerView;

    private List<ChapterExercise> exercises;
    /**
     * Starts at -1 so that the first nextExercise call lands on index 0.
     */
    private int currentIndex = -1;
    /**
     * Word of the current exercise, set by nextExercise with the exercise's flag and highlight
     * copied onto it.
     */
    private WordTable currentWord;

    /**
     * Becomes true once nextExercise reaches the final index and is never reset; the read and
     * listening handlers then call resetState instead of advancing.
     */
    private boolean isLastExercise;

    @Override
    public void onPause() {
        Log.d("test", "onPause");
        super.onPause();
        //停止视频播放，集中在这里做
        VideoPlayerHelper.resetPlayer();
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        if (audioPlayer != null){
            audioPlayer.stop();
        }
        readingWordScoreView.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        isExiting = false;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending MSG_NEXT and clears the load subscription before the views go away, so
        // neither nextExercise nor onExercisesLoaded runs against destroyed views.
        handler.removeMessages(MSG_NEXT);
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter_exercise;
    }

    @Override
    protected void initView(View rootView) {
        // Created together with the views; onSubscribe in initPresenter adds to it and
        // onDestroyView clears it.
        disposables = new CompositeDisposable();
        titleView = (TitleView) rootView.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        titleView.setTitleLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the exit before closing so that resetState cannot start the completion
                // page during the close.
                isExiting = true;
                ((ChapterExerciseActivity) activity).closePage();
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.study_progress);
        progressAnimation = new ProgressBarAnimation(progressBar);

        readingScoreLayout = (RelativeLayout) rootView.findViewById(R.id.reading_score_layout);
        readingScoreBg = rootView.findViewById(R.id.reading_score_bg);
        readingScore = (StrokeTextView) rootView.findViewById(R.id.reading_score);
        readingScoreTip = (StrokeTextView) rootView.findViewById(R.id.reading_score_tip);
        readingScoreContent = (TextView) rootView.findViewById(R.id.reading_score_content);

        videoPlayer = (MyJZVideoPlayer) rootView.findViewById(R.id.reading_word_video);
        videoPlayer.setHidePlayBtn(true);
        readingWordLayout = (LinearLayout) rootView.findViewById(R.id.reading_word_layout);
        readingWordName = (TextView) rootView.findViewById(R.id.reading_word_name);
        readingWordPhonetic = (TextView) rootView.findViewById(R.id.reading_word_phonetic);
        readingWordExplain = (TextView) rootView.findViewById(R.id.reading_word_explain);
        readingWordScoreView = (ReadingWordScoreView) rootView.findViewById(R.id.reading_score_view);
        readingWordScoreView.setUnLock(true);
        readingWordScoreView.setFragment(this);
        readingWordScoreView.setReadType(0);
        // Every callback below acts only while readingWordLayout is visible; during a listening
        // exercise that layout is GONE, so events from the scoring view are dropped.
        readingWordScoreView.setReadScoreListener(new ReadingWordScoreView.ReadScoreListener() {

            @Override
            public void onPlayFinished() {
                if (readingWordLayout.getVisibility() == View.GONE) {
                    return;
                }
            }

            @Override
            public void onRecordStart() {
            }

            @Override
            public void onScoreResult(List<j> results, int scoreInPerCent) {
                if (readingWordLayout.getVisibility() == View.GONE) {
                    return;
                }
                //不管分数是多少，都展示出来
                showStage(3, scoreInPerCent);
                // Keeps the highest score seen for this word; for example, tries of 55 then 72
                // leave testScore at 72, which later counts as correct because it is at least 60.
                updateBestScore(scoreInPerCent);
            }

            @Override
            public void onNextClick() {
                if (readingWordLayout.getVisibility() == View.GONE) {
                    return;
                }
                // On the last exercise the next button ends the chapter instead of moving past the
                // end of the list.
                if (isLastExercise) {
                    resetState();
                    return;
                }
                nextExercise();
            }

            @Override
            public void onOriginalPlayRequested() {
                if (readingWordLayout.getVisibility() == View.GONE) {
                    return;
                }
                videoPlayer.startOrResume();
            }
        });

        listenerWordLayout = (LinearLayout) rootView.findViewById(R.id.listener_word_layout);
        listenerSelectAnswerView = (ReviewSelectAnswerViewNew) rootView.findViewById(R.id.listener_select_answer_view);
        listenerSelectAnswerView.setmSelectAnswerListener(new ReviewSelectAnswerViewNew.SelectAnswerListener() {
            @Override
            public void onAnswerChecked(boolean isRight) {
                //听力结果按65分更新最高分
                updateBestScore(65);
                // isRight is not consulted, so the word gets 65 either way, which is above the 60
                // mark used when the result is reported; the last answer finishes at once, and any
                // other answer posts MSG_NEXT with a 900 ms delay before the next item.
                if (isLastExercise) {
                    resetState();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_NEXT, 900);
                }
            }

            @Override
            public void onWrongAnswer() {

            }
        });

        // One thumbnail view is created for the player and reused; showExercise loads each word's
        // thumbnail into it.
        thumbView = new ImageView(activity);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.setVideoAllCallBack(new ReadingVideoCallback());
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Reads the id stored by newInstance; a fragment created without that argument gets a null
        // chapterId.
        chapterId = bundle.getString("CHAPTER_ID_KEY");
    }

    @Override
    protected void onWidgetClick(View v) {

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starts the network load; the first exercise appears only after the load succeeds with a
        // non-empty list.
        initPresenter();
    }

    @Override
    public boolean interceptBackPressed() {
        // Flags the exit before the superclass handles the back press, so resetState does nothing
        // while the page is being left.
        isExiting = true;
        return super.interceptBackPressed();
    }

    private void initPresenter() {
        // Fetches on the io scheduler and delivers on the main thread, where views may be touched;
        // the loading indicator is shown on subscribe and hidden on success, error or completion.
        ForeignersApiService.INSTANCE.getChapterExercise(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChapterExerciseRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ChapterExerciseRespData chapterExerciseRespData) {
                        onExercisesLoaded(chapterExerciseRespData);
                    }

                    public void onExercisesLoaded(ChapterExerciseRespData respData) {
                        showLoading(false);
                        // With a null response or no exercises, exercises stays null and no exercise is shown.
                        if (respData == null || respData.exercise_list == null || respData.exercise_list.isEmpty()) {
                            return;
                        }
                        // Stores the list and shows the first exercise by moving currentIndex from
                        // -1 to 0.
                        exercises = respData.exercise_list;
                        nextExercise();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        // On failure the toast is the only feedback; exercises stays null and no
                        // exercise is shown.
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * Counts words whose best testScore is at least 60 and reports their share as a whole percent,
     * e.g. 3 of 4 gives 3*100/4 = 75 and 1 of 3 gives 33 after integer division; with none correct
     * the reported score is 1, not 0. The report's result and errors are ignored.
     */
    private void isFastClick() {
        int correct = 0;
        for (ChapterExercise exercise : exercises) {
            if (exercise.word.testScore >= 60) {
                correct++;
            }
        }
        int score = 1;
        if (correct > 0) {
            score = correct * 100 / exercises.size();
        }
        ForeignersApiService.INSTANCE.reportAchievement(chapterId, score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData respData) {
                        onReportResult(respData);
                    }

                    public void onReportResult(RespData respData) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Switches the overlay above the video between four states: 1 shows the exercise's introduce
     * text or a default prompt, 2 shows the listening hint, 3 shows the score and slides it in,
     * and 4 hides it. Any other stage value changes nothing.
     */
    private void showStage(int stage, int score) {
        switch (stage) {
            case 3:
                //显示结果
                showScore(score);
                readingScoreLayout.setVisibility(View.VISIBLE);
                readingScore.setVisibility(View.VISIBLE);
                readingScoreTip.setVisibility(View.VISIBLE);
                readingScoreContent.setVisibility(View.VISIBLE);
                playSlideInAnimation();
                break;
            case 1:
                //显示句子
                String sentence = "试着念一下";
                // Falls back to the default prompt when there is no list, the index is out of
                // range, or introduce is empty.
                if (exercises != null && currentIndex < exercises.size() && !TextUtils.isEmpty(exercises.get(currentIndex).introduce)) {
                    sentence = exercises.get(currentIndex).introduce;
                }
                readingScoreLayout.setVisibility(View.VISIBLE);
                readingScoreBg.setBackgroundColor(Color.parseColor("#33ffffff"));
                readingScore.setVisibility(View.GONE);
                readingScoreTip.setVisibility(View.GONE);
                readingScoreContent.setVisibility(View.VISIBLE);
                readingScoreContent.setText(sentence);
                break;
            case 4:
                //什么都不显示
                readingScoreLayout.setVisibility(View.GONE);
                break;
            case 2:
                //显示听力提示
                readingScoreLayout.setVisibility(View.VISIBLE);
                readingScoreBg.setBackgroundColor(Color.parseColor("#33ffffff"));
                readingScore.setVisibility(View.GONE);
                readingScoreTip.setVisibility(View.GONE);
                readingScoreContent.setVisibility(View.VISIBLE);
                readingScoreContent.setText("请选出听到的单词");
                break;
        }
    }

    /**
     * 从右侧渐隐渐现的滑入动画
     */
    private void playSlideInAnimation() {
        // The layout starts fully transparent and 1080 pixels to the right, then fades in and
        // slides to its resting place over 300 ms, slowing toward the end.
        readingScoreLayout.setAlpha(0.0F);
        readingScoreLayout.setTranslationX(1080);
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator enterX = ObjectAnimator.ofFloat(readingScoreLayout, "alpha", 0.0F, 1.0F);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(readingScoreLayout, "translationX", 1080, 0.0F);
        animators.add(enterX);
        animators.add(translationX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Picks the background and message by band: below 60, 60 to 79, 80 to 89, and 90 or more; for
     * example, 75 falls in the second band. The last two bands share a background and differ only
     * in text.
     */
    private void showScore(int score) {
        readingScore.setText("" + score);
        if (score < 60) {
            readingScoreBg.setBackgroundColor(Color.parseColor("#cce64a4a"));
            readingScoreContent.setText("再接再厉，再来一次");
        } else if (score < 80) {
            readingScoreBg.setBackgroundColor(Color.parseColor("#cc236ee7"));
            readingScoreContent.setText("优秀，很标准");
        } else if (score < 90) {
            readingScoreBg.setBackgroundColor(Color.parseColor("#cc46d671"));
            readingScoreContent.setText("哇，可以和老外交流了");
        } else {
            readingScoreBg.setBackgroundColor(Color.parseColor("#cc46d671"));
            readingScoreContent.setText("天呐，你是美国出生的么");
        }
    }

    //获取下一个练习
    private void nextExercise() {
        // Advances first and then reads; only an index inside the list updates currentWord and the
        // last flag, and showExercise is called in either case.
        currentIndex++;
        if (currentIndex < exercises.size()) {
            currentWord = exercises.get(currentIndex).word;
            // The exercise's flag is copied into the word as testType, and a non-empty high_light
            // replaces the word's highLight, which showReadingExercise then renders.
            currentWord.testType = exercises.get(currentIndex).flag;
            String high_light = exercises.get(currentIndex).high_light;
            if (!TextUtils.isEmpty(high_light)) {
                currentWord.highLight = high_light;
            }
            if (currentIndex == exercises.size() - 1) {
                isLastExercise = true;
            }
        }
        showExercise(currentWord, currentIndex);
    }

    //保存最高分
    private void updateBestScore(int score) {
        // Only ever raises the score; isFastClick later compares testScore with 60 to count
        // correct words.
        if (score > exercises.get(currentIndex).word.testScore) {
            exercises.get(currentIndex).word.testScore = score;
        }
    }

    /**
     * 显示每一题
     */
    public void showExercise(WordTable wordTable, int index) {
        // Reads from the list by index, so exercises must already be loaded and the index must be
        // within range.
        ChapterExercise exercise = exercises.get(index);
        if (exercise == null) {
            //练习数据为空则关闭当前页面
            ((ChapterExerciseActivity) activity).closePage();
        }

        // With more than one exercise, the title shows the position and the bar animates to the
        // new share; for example, the second of 4 goes to 2*100/4 = 50. A single exercise hides
        // the bar instead.
        if (exercises != null && exercises.size() > 1) {
            titleView.setTitleCenterContent((index + 1) + "/" + exercises.size());
            animateProgress(progressBar.getProgress(), (index + 1) * 100 / exercises.size());
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Every exercise sets the player's video and thumbnail from its word before a panel is
        // chosen; flag 3 selects listening and any other flag selects read-aloud.
        videoPlayer.setVideoUrl(wordTable.video, true);
        ImageLoader.load(activity, wordTable.thumbnail, thumbView);

        if (exercise.flag == 3) {
            showListenerExercise(exercise, wordTable);
        } else {
            showReadingExercise(wordTable);
        }
    }

    /**
     * 显示听力练习
     */
    private void showListenerExercise(ChapterExercise exercise, WordTable wordTable) {
        readingWordLayout.setVisibility(View.GONE);
        listenerWordLayout.setVisibility(View.VISIBLE);
        showStage(2, 0);
        // Builds three choices: the word itself as the right answer and up to two entries from
        // error_word_list as wrong ones, padded with empty strings when fewer exist; shuffling
        // puts the right answer at a random position.
        List<String> errorWords = exercise.error_word_list;

        ArrayList<SelectAnswer> selectAnswers = new ArrayList<>();
        SelectAnswer selectAnswer1 = new SelectAnswer();
        selectAnswer1.isRight = true;
        selectAnswer1.answer = wordTable.name;
        SelectAnswer selectAnswer2 = new SelectAnswer();
        selectAnswer2.isRight = false;
        if (errorWords != null && errorWords.size() > 0) {
            selectAnswer2.answer = errorWords.get(0);
        } else {
            selectAnswer2.answer = "";
        }

        SelectAnswer selectAnswer3 = new SelectAnswer();
        selectAnswer3.isRight = false;
        if (errorWords != null && errorWords.size() > 1) {
            selectAnswer3.answer = errorWords.get(1);
        } else {
            selectAnswer3.answer = "";
        }

        selectAnswers.add(selectAnswer1);
        selectAnswers.add(selectAnswer2);
        selectAnswers.add(selectAnswer3);

        Collections.shuffle(selectAnswers);

        listenerSelectAnswerView.setmSelectAnswers(selectAnswers);
        listenerSelectAnswerView.resetPositions();
        listenerSelectAnswerView.playEnterAnimation();

        // Starts the video immediately; in read-aloud mode, playback is instead triggered through
        // onOriginalPlayRequested.
        videoPlayer.startOrResume();
    }

    /**
     * 显示跟读练习
     */
    private void showReadingExercise(WordTable wordTable) {
        readingWordLayout.setVisibility(View.VISIBLE);
        listenerWordLayout.setVisibility(View.GONE);
        showStage(1, 0);
        if (!TextUtils.isEmpty(wordTable.highLight)) {
            // Each strong-tagged part gets a font colour wrapped inside its strong tags before the
            // string is parsed as HTML; without a highlight the plain name is shown.
            String str = wordTable.highLight.replaceAll("<strong>", "<strong><font color=\"#ffff34\">").
                    replaceAll("</strong>", "</font></strong>");
            readingWordName.setText(Html.fromHtml(str));
        } else {
            readingWordName.setText(wordTable.name);
        }
        readingWordPhonetic.setText("/" + wordTable.phonetic_am + "/");
        readingWordExplain.setText(wordTable.getFirstTranslations(false));
        slideInViews(readingWordName, readingWordPhonetic, readingWordExplain);
        readingWordScoreView.setWordTable(wordTable);
        // The scoring view is told whether this is the final item before it is shown.
        readingWordScoreView.setLast(isLastExercise);
        readingWordScoreView.show();
    }

    /**
     * 多个view同时入场（从右侧滑入）
     */
    private void slideInViews(View... views) {
        // Each view starts invisible and 800 pixels to the right; all views fade and slide in one
        // 300 ms set, so they enter together.
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            view.setAlpha(0.0F);
            view.setTranslationX(800.0F);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 800.0F, 0.0F);
            animators.add(alphaAnimator);
            animators.add(translationX);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void resetState() {
        // Does nothing while exiting. Otherwise it reports the result, publishes every word
        // through ExerciseWordCache before starting CompleteActivity so the cache is filled first,
        // and then closes this page.
        if (isExiting) {
            return;
        }
        isFastClick();
        Intent intent = new Intent(activity, CompleteActivity.class);
        intent.putExtra("from_type_key", "FROM_TYPE_COURSE");
        intent.putExtra("chapter_id_key", chapterId);
        ArrayList<WordTable> words = new ArrayList<>();
        for (ChapterExercise exercise : exercises) {
            words.add(exercise.word);
        }
        ExerciseWordCache.words = words;
        activity.startActivity(intent);
        ((ChapterExerciseActivity) activity).closePage();
    }

    /**
     * Forwards player callbacks to the scoring view: t, c and g restart its play animation, and e
     * and k call stopOriginal on it.
     */
    class ReadingVideoCallback extends EmptyLogger {

        @Override
        public void t(String url, Object... objects) {
            readingWordScoreView.restartPlayAnimation();
        }

        @Override
        public void e(String url, Object... objects) {
            readingWordScoreView.stopOriginal();
        }

        @Override
        public void c(String url, Object... objects) {
            readingWordScoreView.restartPlayAnimation();
        }

        @Override
        public void g(String url, Object... objects) {
            readingWordScoreView.restartPlayAnimation();
        }

        @Override
        public void k(String url, Object... objects) {
            readingWordScoreView.stopOriginal();
        }

    }

    /**
     * 执行进度条动画
     */
    private void animateProgress(int currentNum, int totalNum) {
        // Any running progress animation is cancelled before its range is reset, so the bar
        // animates from its current progress to the new target.
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        progressAnimation.setProgressRange(currentNum, totalNum);
        progressBar.startAnimation(progressAnimation);
    }
}
