/*
 * Drives one study group: holds the group's words in card order, tracks the card on screen and
 * when it appeared, and decides on each swipe whether a word is done or goes back into the queue.
 * The fragment calls loadWords after the view is attached, then selectWord whenever a card shows
 * and onCardSwiped when it leaves. That order matters, because a swipe uses the current word and
 * start time that selectWord set. When no next word remains, the stored group size is cleared and
 * the view resets. Search and vocabulary requests run on the io scheduler and report back on the
 * main thread.
 */
package com.zaldarel.foreigners.module.learn.card;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StudyPresenter extends StudyContract.Presenter {
    /**
     * Words of the group in card order; missed words are inserted into this list, and the same
     * list is handed to the adapter.
     */
    private ArrayList<WordTable> wordList;

    /**
     * 当前卡片索引
     */
    private int currentIndex;
    private WordTable currentWord, nextWord;

    /**
     * Latest search query; each response checks it to drop results for older queries.
     */
    private String lastQuery;

    /**
     * totalCount is the group size shown in the counter and finishedCount the number of words
     * done, so progress reads finishedCount of totalCount.
     */
    private int totalCount, finishedCount;

    /**
     * Length of the current run of correct answers; a wrong answer resets it to 0.
     */
    private int continuousCorrect;

    /** 复习时间基线: 5分钟, 单位ms */
    private final long reviewIntervalMillis = 300000;
    /**
     * How many cards ahead a missed word is inserted.
     */
    private final int insertOffset = 3;

    /**
     * 当前卡片开始展示的时间戳
     */
    private long cardStartTime = 0;


    public StudyPresenter() {
    }

    @Override
    public void onViewAttached() {
        // wordList is created here, so loadWords and the other methods need the view to have been
        // attached first.
        wordList = new ArrayList<>();
    }

    @Override
    void loadWords() {
        if (ForeignersApp.user == null) {
            return;
        }

        // A non-empty list means the group is already loaded, so repeat calls do not refetch.
        if (wordList.size() > 0) {
            return;
        }

        loadWordGroup();
    }

    @Override
    void onCardSwiped(int position, boolean isCorrect) {
        // There is nothing to record before selectWord has picked a word.
        if (this.currentWord == null) {
            return;
        }
        // Time since selectWord ran; anything over the 5-minute baseline, such as 301000 ms, turns
        // even a right swipe into a wrong answer.
        long costTime = System.currentTimeMillis() - cardStartTime;
        if (isOverReviewInterval(costTime)) {
            // 超过复习重置时间, 被记为错误
            isCorrect = false;
        }

        // A missed type 1 word becomes type 2 once it is re-queued, and both types end as 0 when
        // finished. Other values skip the switch but are still saved and reported.
        switch (currentWord.learn_type) {
            case 1:
                if (isCorrect) {
                    finishedCount++;
                    currentWord.learn_type = 0;
                    incrementLearnedToday();

                } else {
                    // A word that can't go back into the queue is counted as finished anyway, so
                    // the group can still end.
                    if (requeueWord(position)) {
                        currentWord.learn_type = 2;

                    } else {
                        finishedCount++;
                        currentWord.learn_type = 0;
                        incrementLearnedToday();
                    }
                }
                // Only type 1 answers are written as study records, with record type 0; later
                // attempts at type 2 words are not recorded.
                recordLearning(0, costTime, isCorrect);
                break;
            case 2:
                if (isCorrect) {
                    finishedCount++;
                    currentWord.learn_type = 0;
                    incrementLearnedToday();

                } else {
                    if (!requeueWord(position)) {
                        finishedCount++;
                        currentWord.learn_type = 0;
                        incrementLearnedToday();
                    }
                }
                break;
        }
        // 更新学习状态
        com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(currentWord);
        // Progress is pushed after every swipe, even when the word was re-queued and finishedCount
        // did not change.
        getView().updateProgress(finishedCount, totalCount);

        // nextWord was set by selectWord before any insert, so it is null only when the swiped
        // card was the last one; a missed last card can't be re-queued, because position + 3
        // exceeds the size.
        if (nextWord == null) {
            PreferenceUtil.put(ForeignersApp.appContext, "learn_current_group_num", 0);
            getView().resetState();

        } else {
            getView().setCurrentWord(currentWord);

            // After a miss the list may hold an inserted copy, so it is handed to the adapter
            // again.
            if (!isCorrect) {
                ((StudyContract.View2) getView()).appendWordList(wordList);
            }
        }
    }

    @Override
    void selectWord(int position) {
        // The timer restarts before the range check, so an out-of-range index still resets it
        // while the current word stays as it was.
        cardStartTime = System.currentTimeMillis();
        if (position >= wordList.size() || position < 0) {
            return;
        }

        currentIndex = position;
        currentWord = wordList.get(position);
        int nextPos = position + 1;
        if (nextPos >= wordList.size()) {
            nextWord = null;

        } else {
            // nextWord is used only to detect the end of the group in onCardSwiped.
            nextWord = wordList.get(nextPos);
        }
    }

    @Override
    void searchWord(final String word) {
        // Stored before the request, so every response can check that it still belongs to the
        // newest query.
        lastQuery = word;

        ForeignersApiService
                .INSTANCE
                .searchWords(lastQuery, "3")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WordRespData wordRespData) {
                        handleWordResponse(wordRespData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends the search the same way an empty result does.
                        if (lastQuery.equals(word)) {
                            getView().initPresenter();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleWordResponse(WordRespData wordRespData) {
                        // A response whose query has since been replaced is dropped without ending
                        // the search.
                        if (!lastQuery.equals(word)) {
                            return;
                        }

                        if (wordRespData != null && wordRespData.list != null) {
                            if (wordRespData.list.size() > 0) {
                                // Only the first hit is shown, flagged as a vocabulary word when
                                // the local vocab table holds its word_id; a null or empty result
                                // falls through to initPresenter.
                                WordTable wordTable = wordRespData.list.get(0);
                                if (wordTable != null) {
                                    if (VocabDao.hasVocab(wordTable.word_id)) {
                                        wordTable.isVocab = true;
                                    }
                                    getView().showWordDetail(wordTable);
                                    return;
                                }
                            }
                        }
                        getView().initPresenter();
                    }
                });
    }

    public void onAnswered(boolean isCorrect) {
        if (isCorrect) {
            continuousCorrect++;
        }  else {
            continuousCorrect = 0;
        }
        // Example: true then true gives a streak of 2 and shows the reward for 2; a following
        // false sets the streak to 0 and shows nothing.
        if (continuousCorrect > 0 && getView() != null) {
            getView().showRightReward(continuousCorrect);
        }
    }

    @Override
    void submitVocabAction(final String action, WordTable word) {
        // The local vocabulary is updated before the request and is not rolled back here if the
        // call fails.
        WordRepository.getInstance().updateVocabulary(action, word);
        ForeignersApiService.INSTANCE
                .vocabAction(action, word.word_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData respData) {
                        handleResponse(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleResponse(RespData respData) {
                    }
                });
    }

    public List<WordTable> getRemainingWords() {
        // Returns null once currentIndex is past the end, for example index 5 of a 5-word list.
        // Otherwise it returns a copy from the current card onward, so later inserts into wordList
        // don't disturb the caller's list.
        if (currentIndex > wordList.size() - 1) {
            return null;
        }
        List<WordTable> results = new ArrayList<>();
        results.addAll(wordList.subList(currentIndex, wordList.size()));
        return results;
    }

    private void loadWordGroup() {
        WordRepository
                .getInstance()
                .loadGroupWords()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading overlay is shown on subscribe and hidden on error, on
                        // completion and after the words are handled.
                        getView().showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        handleWords(wordTables);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }

                    void handleWords(List<WordTable> wordTables) {
                        // The repository's list replaces wordList even when it is empty, and an
                        // empty list lets a later loadWords try again.
                        wordList = (ArrayList<WordTable>) wordTables;
                        if (wordList != null && wordList.size() > 0) {
                            // The group size is read from preferences and raised to the list size
                            // if fewer were recorded, and finished words are the difference.
                            // Stored 20 with 12 left gives finishedCount 8 and the counter "9/20";
                            // stored 0 with 15 words gives a total of 15 and 0 finished.
                            totalCount = (int) PreferenceUtil.get(ForeignersApp.appContext, "learn_current_group_num", 0);
                            if (wordList.size() > totalCount) {
                                // 剩余单词数超过记录的总数
                                totalCount = wordList.size();
                            }
                            finishedCount = totalCount - wordList.size();
                            getView().updateProgress(finishedCount, totalCount);
                            ((StudyContract.View2) getView()).showWordList(wordList);
                        }
                        getView().showLoading(false);
                    }
                });
    }

    /**
     * 重新排队
     * @return 是否重新排队
     */
    private boolean requeueWord(int position) {
        // Example: position 4 in a 10-word list inserts the word at 7, while position 8 gives 11,
        // past the end, so the word is not re-queued; a newPos equal to the size appends at the
        // end.
        int newPos = position + insertOffset;
        if (newPos > wordList.size()) {
            return false;
        }

        // A copy already waiting ahead means the word is not queued a second time.
        if (hasDuplicateAhead(position)) {
            return false;
        }
        wordList.add(newPos, currentWord);

        return true;
    }

    private boolean hasDuplicateAhead(int position) {
        // Scans every card after position for the current word's word_id; the card at position
        // itself is skipped.
        boolean existed = false;
        int nextPos = position + 1;
        while (nextPos < wordList.size()) {
            if (wordList.get(nextPos).word_id.equals(currentWord.word_id)) {
                existed = true;
                break;
            }
            nextPos++;
        }
        return existed;
    }

    private void recordLearning(int type, long costTime, boolean isCorrect) {
        // Stores the record type, word id, card start time, time spent, and 1 or 0 for a correct
        // or wrong answer.
        StudyInfoDao.recordStudy(type, currentWord.word_id, cardStartTime, costTime, isCorrect ? 1 : 0);
    }

    private void incrementLearnedToday() {
        // Counts the word toward today's learned total and persists the course right away.
        ForeignersApp.user.last_course.learn_today++;
        CourseDao.updateDailyProgress(ForeignersApp.user.last_course);
    }

    private boolean isOverReviewInterval(long costTime) {
        // The check is strictly greater, so exactly 300000 ms still counts as within time.
        return costTime > reviewIntervalMillis;
    }
}
