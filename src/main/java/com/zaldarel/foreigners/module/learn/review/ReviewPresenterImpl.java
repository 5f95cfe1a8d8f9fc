/*
 * Runs a recall-review session: words load off the main thread, progress comes from a group size
 * kept in preferences, and each answer updates the current word's learn_type, may re-insert it
 * three cards later, and saves it. selectWord must run before onAnswered, because it sets
 * currentWord, nextWord and startTime, which the answer handling reads. clearWords must run before
 * loadWords, since loadWords reads the list's size. When the card with no successor is answered,
 * the stored group counters are reset to 0 and the view is told the session ended.
 */
package com.zaldarel.foreigners.module.learn.review;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.CourseDao;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.WordStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.util.Toasts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReviewPresenterImpl extends ReviewContract.ReviewPresenter {
    //回忆测试每个Word超过5分钟不算正确答题
    final private long timeoutMs = 5 * 60 * 1000;

    final private int maxRetries = 3;

    /**
     * Timestamp taken in selectWord; onAnswered subtracts it to get the answer time, and
     * recordLearn stores it as the start.
     */
    private long startTime = 0;

    private ArrayList<WordTable> reviewWords;
    private WordTable currentWord; //当前单词
    private WordTable nextWord; //下一个单词
    /**
     * groupTotal is the session's word count kept across reloads; groupDone counts words that
     * reached learn_type -1.
     */
    private int groupTotal, groupDone;

    private int streak; //答对连击记数
    private int currentIndex; //当前单词的index

    @Override
    public void clearWords() {
        reviewWords = new ArrayList<>();
    }


    /**
     * 加载回忆测试的数据
     */
    @Override
    void loadWords() {
        // With no user info nothing loads; with a non-empty list the words were already loaded, so
        // the page loads them only once.
        if (ForeignersApp.userInfo == null) {
            return;
        }
        // 保证页面只加载一次单词
        if (reviewWords.size() > 0) {
            return;
        }
        loadWords3();
    }

    /**
     * 回忆测试卡片tab select
     */
    @Override
    void selectWord(int index) {
        // The timer restarts even when the index is out of range, in which case the current and
        // next words stay unchanged.
        startTime = System.currentTimeMillis();
        if (index < reviewWords.size() && index >= 0) {
            currentIndex = index;
            currentWord = reviewWords.get(index);
            getView().setCurrentWord(currentWord);
            if (index + 1 >= reviewWords.size()) {
                nextWord = null;
            } else {
                nextWord = reviewWords.get(index + 1);
            }
        }
    }

    /**
     * Example: answers true, true, false give streaks 1, 2, 0, and the reward shows only for the
     * first two.
     */
    public void updateStreak(boolean isCorrect) {
        if (isCorrect)
            streak++;
        else
            streak = 0;

        if (streak > 0 && getView() != null) {
            getView().showRightReward(streak);
        }
    }

    /**
     * 回忆测试卡片tab完成
     *
     * @param index     当前卡片的索引
     * @param isCorrect 回答是否正确
     */
    @Override
    void onAnswered(int index, boolean isCorrect) {
        if (currentWord == null) {
            return;
        }
        long timeSpent = System.currentTimeMillis() - startTime;
        // A correct answer given after more than 300000 ms counts as wrong; for example, 300001 ms
        // turns true into false.
        isCorrect = !isTimeout(timeSpent) && isCorrect;

        // Type 3 becomes -1 when correct or when it cannot be re-queued, and 4 when re-queued;
        // type 4 stays 4 while it can be re-queued; other types keep their value but are still
        // saved.
        switch (currentWord.learn_type) {
            case 3: {
                if (isCorrect) {
                    groupDone++;
                    currentWord.learn_type = -1;
                    markReviewed();
                } else {
                    if (tryRequeue(index)) {
                        currentWord.learn_type = 4;
                    } else {
                        groupDone++;
                        currentWord.learn_type = -1;
                        markReviewed();
                    }
                }
                // Study info is recorded only on the type 3 path, with the timeout-adjusted
                // result.
                recordLearn(1, timeSpent, isCorrect);
                break;
            }
            case 4: {
                if (isCorrect) {
                    groupDone++;
                    currentWord.learn_type = -1;
                    markReviewed();
                } else {
                    if (!tryRequeue(index)) {
                        groupDone++;
                        currentWord.learn_type = -1;
                        markReviewed();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        WordStore.saveWordAsync(currentWord);

        // On the last card index+3 exceeds the size, so tryRequeue fails there and no re-queued
        // word is dropped when the session ends.
        if (nextWord == null) {
            // Resetting the group size lets the next session take its total from the newly loaded
            // list.
            PrefsUtil.put(ForeignersApp.appContext, "review_current_group_num", 0);
            PrefsUtil.put(ForeignersApp.appContext, "review_current_group_error_num", 0);
            getView().onStudyFinished();
        } else {
            getView().showProgress(groupDone, groupTotal);
            if (!isCorrect) {
                // The view gets the list again, which may now hold the re-queued word.
                getView().appendWords(reviewWords);
            }
        }
    }

    /**
     * 当前单词标记为不熟悉
     */
    @Override
    void reportUnfamiliar() {
        if (currentWord == null) {
            return;
        }
        // The request result is not used; every callback is empty.
        ForeignersApiService.INSTANCE.reportUnFamiliar(currentWord.word_id)
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.f.a.d())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RespData response) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //获取需要回忆测试的数据
    private void loadWords3() {
        WordRepository.getInstance().loadRecentWords()
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is cleared again in onError, onComplete and onWordsLoaded.
                        getView().setLoading(true);
                        disposables.a(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        onWordsLoaded(wordTables);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().setLoading(false);
                        Toasts.show("单词加载失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        getView().setLoading(false);
                    }
                });
    }

    private void onWordsLoaded(List<WordTable> wordTables) {
        reviewWords = (ArrayList<WordTable>) wordTables;
        if (reviewWords != null && reviewWords.size() > 0) {
            // 本次要测试的组数量
            groupTotal = (Integer) PrefsUtil.get(ForeignersApp.appContext, "review_current_group_num", 0);
            if (reviewWords.size() > groupTotal) {
                PrefsUtil.put(ForeignersApp.appContext, "review_current_group_num", reviewWords.size());
                groupTotal = reviewWords.size();
            }
            groupDone = groupTotal - reviewWords.size();
            getView().showProgress(groupDone, groupTotal);
            getView().showWords(reviewWords);
        }
        // The view is shown only for a non-empty list, but loading is cleared either way.
        getView().setLoading(false);
    }

    /**
     * 判断是否可以重新加入复习列表
     */
    private boolean tryRequeue(int index) {
        //三个单词之后插入复习, 复习会有重复的单词，要确保是最后一个位置
        final int insertPos = index + 3;
        // Example: index 2 in a list of 6 inserts at 5, after cards 3 and 4; insertPos equal to
        // the size appends; with a size of 4, insertPos 5 is rejected.
        if (insertPos > reviewWords.size()) {
            return false;
        }
        if (hasDuplicate(index)) {
            return false;
        }
        reviewWords.add(insertPos, currentWord);
        return true;
    }

    /**
     * Scans only the cards after index, so a word already queued later is not queued a second
     * time.
     */
    private boolean hasDuplicate(int index) {
        for (int i = index + 1; i < reviewWords.size(); ++i) {
            if (reviewWords.get(i).word_id.equals(currentWord.word_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存储学习基础数据
     *
     * @param isNewWord 是否新学单词
     * @param cost      学习时间
     * @param isCorrect 答题是否正确
     */
    private void recordLearn(int isNewWord, long cost, boolean isCorrect) {
        StudyInfoRepository.insert(isNewWord, currentWord.word_id, startTime, cost, isCorrect ? 1 : 0);
    }

    /**
     * 保存当日复习量
     */
    private void markReviewed() {
        // Each word that reaches -1 adds one to today's review count, and the course is written
        // back at once.
        ForeignersApp.userInfo.last_course.review_today += 1;
        CourseDao.update(ForeignersApp.userInfo.last_course);
    }

    /**
     * 判断当前单词答题时间是否已经超时(是否正确)
     */
    private boolean isTimeout(long timeSpent) {
        return timeSpent > this.timeoutMs;
    }
}
