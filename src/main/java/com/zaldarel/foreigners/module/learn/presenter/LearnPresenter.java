/*
 * Runs a card-based word learning session. reloadWords fetches a learning group on a background
 * scheduler and delivers it on the main thread, then stores it in wordList and works out progress
 * against a group size kept in preferences. onCardSwitched must be called as each card appears,
 * because it sets currentWord, nextWord and the start time that onCardSwiped relies on.
 * onCardSwiped grades the answer, may reinsert a missed word further down the list, and updates
 * learn_type, the daily counters and progress. removeCurrentWord marks a word mastered locally and
 * reports it to the server, while the search and vocab actions call the API and update the view.
 */
package com.zaldarel.foreigners.module.learn.presenter;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.CourseDao;
import com.zaldarel.foreigners.data.source.local.MasterWordReportDao;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.VocabStore;
import com.zaldarel.foreigners.data.source.local.WordStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.PrefsUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LearnPresenter extends StudyContract.StudyPresenter {
    /**
     * 25000 * 3 = 75000 ms, so a swipe made more than 75 seconds after the card appeared is logged
     * as wrong, whatever the user chose.
     */
    private final long maxLearnMillis = 25000 * 3;
    /**
     * A missed word is reinserted this many slots after the swiped card; for example, a word
     * swiped at position 4 goes back in at index 7.
     */
    private final int insertGap = 3;

    /**
     * Holds the latest keyword, so that search responses for an older keyword can be recognised
     * and dropped.
     */
    private String searchKey;
    private ArrayList<WordTable> wordList;
    private WordTable currentWord;
    private WordTable nextWord;
    private int currentIndex;
    /**
     * Size of the whole group, including words finished in earlier sessions, so it can be larger
     * than wordList.
     */
    private int groupTotal;
    private int doneCount;
    /**
     * Time the current card was shown, set by onCardSwitched, and the start of the elapsed time
     * used for grading.
     */
    private long lastSelectTime = 0L;
    private int retryCount;


    @Override
    public void init() {
        // Must run before the other methods, since they dereference wordList.
        wordList = new ArrayList<>();
    }

    @Override
    void loadWords() {
        // Without a logged-in user nothing is loaded, because later steps read
        // ForeignersApp.user.last_course.
        if (ForeignersApp.user == null) {
            return;
        }
        // Skips the fetch when words are already loaded; reloadWords itself always replaces the
        // list.
        if (wordList.size() > 0) {
            return;
        }
        reloadWords();
    }

    @Override
    void removeCurrentWord() {
        // Nothing to remove until onCardSwitched has selected a card.
        if (currentWord == null) {
            return;
        }
        saveAsMastered(currentWord);
        // 学习单词数量
        ForeignersApp.user.last_course.studied_total++;
        CourseDao.updateCourse(ForeignersApp.user.last_course);
        // 提交给服务器标记为熟词 action=1，失败时保存到本地
        final MasterWordReportTable reportTable = new MasterWordReportTable();
        reportTable.word_id = currentWord.word_id;
        reportTable.course_id = ForeignersApp.user.last_course.course_id;
        // The response body is ignored; only an error leads to the local fallback.
        ForeignersApiService.INSTANCE.masterAction(ForeignersApp.user.last_course.course_id,
                currentWord.word_id, "1")
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData data = (RespData) o;
                        onResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MasterWordReportDao.saveReport(reportTable);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onResult(RespData respData) {
                    }
                });
    }

    private void saveAsMastered(WordTable currentWord) {
        // onCardSwiped treats 10 as mastered and counts such a word done without grading or retry.
        currentWord.learn_type = 10;
        WordStore.saveWordAsync(currentWord);
    }

    @Override
    void onCardSwiped(int position, boolean known) {
        if (currentWord == null) {
            return;
        }
        // If no card switch has happened yet, lastSelectTime is still 0, so the elapsed time
        // exceeds the limit and the answer is logged as wrong.
        long elapseTime = System.currentTimeMillis() - lastSelectTime;
        // Example: known is true but 80000 ms have passed, so logCorrect becomes false.
        boolean logCorrect = isOverTime(elapseTime) ? false : known;
        int learnType = currentWord.learn_type;
        // 10 为已标记的熟词
        if (learnType != 10) {
            // Type 1 is a first pass: a wrong answer reinserts the word and marks it 2, and only
            // this case writes a learn log. Type 2 is a retry: a wrong answer reinserts it again
            // and keeps type 2. Any other type leaves the counters unchanged.
            switch (learnType) {
                case 1:
                    if (logCorrect) {
                        doneCount++;
                        currentWord.learn_type = 0;
                        incrementTodayLearn();
                    } else {
                        // Reinsertion fails near the end of the list or when a copy is already
                        // ahead, and the word is then counted as done instead of repeated.
                        boolean addSuccess = insertForRetry(position);
                        if (!addSuccess) {
                            doneCount++;
                            currentWord.learn_type = 0;
                            incrementTodayLearn();
                        } else {
                            currentWord.learn_type = 2;
                        }
                    }
                    recordLearnLog(0, elapseTime, logCorrect);
                    break;
                case 2:
                    if (logCorrect) {
                        doneCount++;
                        currentWord.learn_type = 0;
                        incrementTodayLearn();
                    } else {
                        boolean addSuccess = insertForRetry(position);
                        if (!addSuccess) {
                            doneCount++;
                            currentWord.learn_type = 0;
                            incrementTodayLearn();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A mastered word counts toward progress and today's total without being graded.
            doneCount++;
            incrementTodayLearn();
        }
        // Saved on every path, so a learn_type change made above is persisted.
        WordStore.saveWordAsync(currentWord);
        getView().showProgress(doneCount, groupTotal);
        // With no next card the group is over, and the stored group size is reset to 0 so that the
        // next reloadWords sizes the group from the new list.
        if (nextWord == null) {
            PrefsUtil.put(ForeignersApp.context, "learn_current_group_num", 0);
            getView().hideLoading();
        } else {
            getView().setCurrentWord(currentWord);
            // After a wrong answer the list may have grown through reinsertion, so the view is
            // sent the list again.
            if (!logCorrect) {
                ((StudyContract.StudyView) getView()).appendWords(wordList);
            }
        }
    }

    @Override
    void onCardSwitched(int index) {
        // The timer restarts even for an out-of-range index, which is then ignored.
        lastSelectTime = System.currentTimeMillis();
        if (index >= wordList.size() || index < 0) {
            return;
        }
        currentIndex = index;
        currentWord = wordList.get(index);
        // On the last card nextWord becomes null, and onCardSwiped reads that as the end of the
        // group.
        if (index + 1 >= wordList.size()) {
            nextWord = null;
            return;
        }
        nextWord = wordList.get(index + 1);
    }

    @Override
    void onSearch(final String keyword) {
        searchKey = keyword;
        // 加载单词详情
        ForeignersApiService.INSTANCE
                .searchWords(searchKey, "3")
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(WordRespData data) {
                        onResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cancels only if no newer search has replaced this keyword.
                        if (searchKey.equals(keyword)) {
                            getView().cancelSearch();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onResult(WordRespData data) {
                        // Drops responses for a keyword that a later search has superseded.
                        if (!searchKey.equals(keyword)) {
                            return;
                        }
                        if (data == null
                                || data.list == null
                                || data.list.size() <= 0) {
                            getView().cancelSearch();
                            return;
                        }
                        // Only the first result is shown, with its vocab flag taken from the local
                        // vocab store.
                        WordTable word = data.list.get(0);
                        if (word != null) {
                            if (VocabStore.hasWord(word.word_id)) {
                                word.isVocab = true;
                            }
                            getView().showWordDetail(word);
                        } else {
                            getView().cancelSearch();
                        }
                    }
                });
    }

    /**
     * true adds one and false resets to zero; the reward is shown only for a positive count, so a
     * reset shows nothing.
     */
    public void updateRetryCount(boolean increase) {
        if (increase) {
            retryCount += 1;
        } else {
            retryCount = 0;
        }
        if (retryCount <= 0) {
            return;
        }
        if (getView() != null) {
            getView().showReward(retryCount);
        }
    }

    @Override
    void onWordAdded(String keyword, WordTable data) {
        // The local vocab status is updated before the server call, and the server's result and
        // errors are both ignored.
        WordRepository.getInstance().updateVocabStatus(keyword, data);

        ForeignersApiService.INSTANCE
                .vocabAction(keyword, data.word_id)
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData data = (RespData) o;
                        onResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onResult(RespData data) {
                    }
                });
    }

    public List<WordTable> getRemainingWords() {
        // Returns null once currentIndex is past the end; for example, an empty list with index 0
        // gives 0 > -1. Otherwise it copies the cards from the current one onward, so later
        // changes to wordList do not reach the copy.
        if (currentIndex > wordList.size() - 1) {
            return null;
        }
        List<WordTable> list1 = new ArrayList<>();
        list1.addAll(wordList.subList(currentIndex, wordList.size()));
        return list1;
    }

    private void reloadWords() {
        WordRepository.getInstance()
                .loadLearningGroup()
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getView().setLoading(true);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        onResult(wordTables);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        getView().setLoading(false);
                    }

                    private void onResult(List<WordTable> data) {
                        // The cast requires the repository to emit an ArrayList.
                        wordList = (ArrayList<WordTable>) data;
                        if (wordList != null && wordList.size() > 0) {
                            // Example: a stored 20 with 12 words loaded gives groupTotal 20 and
                            // doneCount 8, while a stored 0 with 15 words gives 15 and 0.
                            groupTotal = (int) PrefsUtil.get(ForeignersApp.context, "learn_current_group_num", 0);
                            if (wordList.size() > groupTotal) {
                                groupTotal = wordList.size();
                            }
                            doneCount = groupTotal - wordList.size();
                            getView().showProgress(doneCount, groupTotal);
                            ((StudyContract.StudyView) getView()).showWords(wordList);
                        }
                        getView().setLoading(false);
                    }
                });
    }

    private boolean insertForRetry(int position) {
        // nextPos may equal the size, in which case add appends; with size 10, position 7 gives 10
        // and appends, while position 8 gives 11 and fails.
        int nextPos = position + insertGap;
        if (nextPos > wordList.size()) {
            return false;
        }
        // Stops a word from piling up several pending copies.
        boolean contains = hasDuplicateAhead(position);
        if (contains) {
            return false;
        }
        wordList.add(nextPos, currentWord);
        return true;
    }

    private boolean hasDuplicateAhead(int index) {
        boolean contains = false;
        // Compares word_id with equals, so every entry ahead needs a non-null word_id.
        for (int i = index + 1; i < wordList.size(); i++) {
            WordTable tempWord = wordList.get(i);
            if (tempWord.word_id.equals(currentWord.word_id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void recordLearnLog(int status, long elapseTime, boolean logCorrect) {
        // Logs the card's start time, the elapsed milliseconds and correctness as 1 or 0.
        StudyInfoRepository.insertLearnLog(
                status,
                currentWord.word_id,
                lastSelectTime,
                elapseTime,
                logCorrect ? 1 : 0
        );
    }

    private void incrementTodayLearn() {
        // Adds one to today's count and persists the course each time a word is completed.
        ForeignersApp.user.last_course.learn_today = ForeignersApp.user.last_course.learn_today + 1;
        CourseDao.updateCourse(ForeignersApp.user.last_course);
    }

    private boolean isOverTime(long elapseTime) {
        // The comparison is strict, so exactly 75000 ms still counts as in time.
        return elapseTime > maxLearnMillis;
    }
}
