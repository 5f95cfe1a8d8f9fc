/*
 * Runs one review session for ReviewFragment: it loads the review words, tracks the card on top,
 * grades each answer and stores the outcome. setCurrentIndex must run when a card is shown,
 * because it sets the start time and the current and next word that onCardResult reads.
 * onCardResult grades the word, counts it done or reinserts it, saves it, and then either ends the
 * group or sends progress to the view. Network calls run on the IO scheduler with results observed
 * on the main thread, and every subscription is added to disposables.
 */
package com.zaldarel.foreigners.module.learn.review;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Works through a queue of review words. Words answered wrong may be reinserted later in the
 * queue. Progress is doneCount against groupSize, and groupSize persists through PreferenceUtil under
 * review_current_group_num.
 */
public class ReviewPresenter extends ReviewContract.Presenter {
    /**
     * Card queue in display order; onCardResult may insert words into it while the session runs.
     */
    private ArrayList<WordTable> reviewWords;
    private WordTable currentWord;
    /**
     * null when the current card is the last in the queue, which is how onCardResult detects the
     * end of the group.
     */
    private WordTable nextWord;
    private String lastQuery;
    /**
     * Count of consecutive right answers reported through updateStreak.
     */
    private int streak;
    private int groupSize;
    /**
     * Words of the group already counted done; with groupSize it drives the progress display.
     */
    private int doneCount;
    // 答题超过该时长则不算答对
    private final long reviewInterval = 5 * 60 * 1000;
    /**
     * How many places after the missed card a reinserted copy is placed.
     */
    private final int reinsertGap = 3;

    private String date;
    private LearnRecordTable todayRecord;
    private long startTime = 0L;


    @Override
    public void onViewAttached() {
        // An empty queue lets loadIfEmpty fetch on its first call.
        reviewWords = new ArrayList<>();
        // Today's date as yyyy-MM-dd selects today's learn record, which is created when none
        // exists.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        todayRecord = LearnRecordDao.findLearnRecordByDate(date);
        if (todayRecord == null) {
            todayRecord = LearnRecordDao.createLearnRecord(date);
        }
    }

    @Override
    void loadIfEmpty() {
        if (ForeignersApp.user == null) {
            return;
        }
        if (reviewWords.size() > 0) {
            return;
        }
        loadReviewWords();
    }

    @Override
    void onCardResult(int index, boolean result) {
        if (currentWord == null) {
            return;
        }
        // Example: a right answer given 301 s after the card appeared gives 301000 > 300000 ms, so
        // it is not counted as remembered.
        long now = System.currentTimeMillis();
        // 答题时长
        long duration = now - startTime;
        boolean isRemember = !isOverInterval(duration) && result;

        // learn_type 3 becomes 4 when the word is reinserted after a miss, and both become -1 once
        // counted done; only type 3 answers are written to study records, and other types are only
        // saved.
        switch (currentWord.learn_type) {
            case 3:
                if (isRemember) {
                    doneCount++;
                    currentWord.learn_type = -1;
                    increaseReviewToday();
                } else {
                    // 是否要添加到队列
                    if (!scheduleRepeat(index)) {
                        doneCount++;
                        currentWord.learn_type = -1;
                        increaseReviewToday();
                    } else {
                        currentWord.learn_type = 4;
                    }
                }
                // 记录学习情况
                recordResult(1, duration, isRemember);

                break;
            case 4:
                if (isRemember) {
                    doneCount++;
                    currentWord.learn_type = -1;
                    increaseReviewToday();
                } else {
                    // 是否要添加到队列
                    if (!scheduleRepeat(index)) {
                        doneCount++;
                        currentWord.learn_type = -1;
                        increaseReviewToday();
                    }
                }
                break;
            default:
        }

        // 保存学习进度
        com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(currentWord);

        // 设置初始值
        if (nextWord == null) {

            // This was the last card, so the stored group counters go back to 0 and the next load
            // starts a new group.
            PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", 0);
            PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", 0);
            getView().resetState();
        } else {
            // Example: groupSize 10 and a first right answer give doneCount 1, shown as "2/10".
            getView().updateProgress(doneCount, groupSize);
            if (!isRemember) {
                // The list is sent again after a miss so the view gets any reinserted word; it is
                // sent even when nothing was inserted.
                getView().appendWords(reviewWords);
            }
        }
    }

    @Override
    void setCurrentIndex(int index) {
        // 记录卡片开始显示的时间
        startTime = System.currentTimeMillis();

        if (index >= reviewWords.size() || index < 0) {
            return;
        }
        currentWord = reviewWords.get(index);
        // Example: with 5 words, index 4 gives nextWord null.
        if (index + 1 >= reviewWords.size()) {
            nextWord = null;
        } else {
            nextWord = reviewWords.get(index + 1);
        }
    }

    @Override
    void search(String keyWord) {
        // Only the response whose query still equals lastQuery is handled, so older responses are
        // dropped. Errors are handled like an empty result.
        lastQuery = keyWord;
        ForeignersApiService.INSTANCE.searchWords(lastQuery, "3").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WordRespData>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(WordRespData data) {
                handleSearchResult(data);

            }

            public void handleSearchResult(WordRespData data) {
                if (lastQuery.equals(keyWord)) {// 只处理最新一次搜索的结果
                    if (data != null && data.list != null && data.list.size() > 0) {
                        // Only the first match is shown, flagged isVocab when VocabDao already
                        // holds its word_id.
                        WordTable result = data.list.get(0);
                        if (result != null) {
                            if (VocabDao.hasVocab(result.word_id)) {
                                result.isVocab = true;
                            }
                            getView().showWordDetail(result);
                        } else {
                            getView().initPresenter();
                        }
                    } else {
                        getView().initPresenter();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (lastQuery.equals(keyWord)) {
                    getView().initPresenter();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Example: true, true, true shows reward 3; a false resets the streak to 0 and shows nothing.
     */
    public void updateStreak(boolean isRight) {
        if (isRight) {
            streak += 1;
        } else {
            streak = 0;
        }
        if (streak > 0 && getView() != null) {
            getView().showReward(streak);
        }
    }

    @Override
    void addVocab(String keyWord, WordTable wordTable) {

        // The local vocabulary is updated before the server request; the reply and any error are
        // not acted on.
        WordRepository.getInstance().updateVocabulary(keyWord, wordTable);
        ForeignersApiService.INSTANCE.vocabAction(keyWord, wordTable.word_id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RespData>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(RespData data) {
                handleVocabResult(data);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleVocabResult(RespData data) {

            }
        });
    }

    private void loadReviewWords() {
        WordRepository.getInstance().loadReviewWords()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    public void onSubscribe(Disposable disposable) {
                        // The loading overlay appears as soon as the subscription starts; onNext,
                        // onError and onComplete each hide it.
                        getView().showLoading(true);
                        disposables.add(disposable);
                    }

                    public void onNext(List<WordTable> words) {
                        handleReviewWords(words);
                    }

                    public void handleReviewWords(List<WordTable> words) {

                        // The cast requires the repository to emit an ArrayList; an empty list
                        // shows no words or progress.
                        reviewWords = (ArrayList<WordTable>) words;
                        if (reviewWords != null && reviewWords.size() > 0) {
                            // groupSize is only raised, never lowered, by a load: stored 20 with
                            // 12 words left keeps 20, so doneCount is 20 - 12 = 8 and "9/20" is
                            // shown.
                            groupSize = (Integer) PreferenceUtil.get(ForeignersApp.context, "review_current_group_num", 0);
                            // 当前单词数大于记录数时更新记录
                            if (reviewWords.size() > groupSize) {
                                PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", reviewWords.size());
                                groupSize = reviewWords.size();
                            }
                            doneCount = groupSize - reviewWords.size();
                            // 显示当前的进度
                            getView().updateProgress(doneCount, groupSize);
                            getView().showWords(reviewWords);
                        }
                        getView().showLoading(false);
                    }

                    public void onError(Throwable e) {
                        getView().showLoading(false);
                        Toasts.show("单词加载失败，请重试");
                    }

                    public void onComplete() {
                        getView().showLoading(false);
                    }
                });
    }

    /**
     * 当出现错误时，重新加载该词到后面
     */
    private boolean scheduleRepeat(int index) {
        // Example with 5 words: index 2 gives slot 5, which equals the size, so the word is
        // appended; index 3 gives slot 6, so it is refused.
        int newIndex = index + reinsertGap;

        if (newIndex > reviewWords.size()) {
            return false;
        }

        boolean isRepeat = false;
        // Only cards after the current one are checked, so a word is never queued twice ahead.
        for (int i = index + 1; i < reviewWords.size(); i++) {
            if (reviewWords.get(i).word_id.equals(currentWord.word_id)) {
                isRepeat = true;
                break;
            }
        }
        if (isRepeat) {
            return false;
        } else {
            // Inserting shifts every later card one place back.
            reviewWords.add(newIndex, currentWord);
            return true;
        }
    }

    /**
     * 检查答题时长是否超过指定时间
     */
    private boolean isOverInterval(long duration) {
        return duration > reviewInterval;
    }

    private void recordResult(int progress, long duration, boolean isRemember) {
        int correct = isRemember ? 1 : 0;
        // startTime is when the card was shown; the only caller passes progress 1.
        StudyInfoDao.recordStudy(progress, currentWord.word_id, startTime, duration, correct);
    }

    // 今日复习数加一并保存
    private void increaseReviewToday() {
        // Needs ForeignersApp.user and its last_course to be non-null.
        ForeignersApp.user.last_course.review_today++;
        CourseDao.updateDailyProgress(ForeignersApp.user.last_course);
    }
}
