/*
 * Runs a word test session. onViewAttached chooses between a regular session and a review of an
 * earlier record. loadWords then fetches the words, and the view reports each card with
 * onCardSwiped before scoring it with onAnswered. Answers are timed, logged and added to a running
 * LearnRecordTable that is saved after every answer, and wrong words also go to the error list.
 * When the last card is answered, saveRecord either merges the run into today's record or copies
 * it onto the reviewed record, and the view is told the test is finished.
 */
package com.zaldarel.foreigners.module.learn.test;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.module.learn.StoragePaths;
import com.zaldarel.foreigners.module.main.TextSplitter;
import com.zaldarel.foreigners.util.Toasts;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StudyPresenter extends TestContract.Presenter {

    /**
     * Words in card order. onCardSwiped indexes into this list, and loadWords treats a non-empty
     * list as already loaded.
     */
    private ArrayList<WordTable> words;
    private WordTable currentWord;
    private WordTable nextWord;
    private LearnRecordTable todayRecord;    // 今天的学习记录
    private LearnRecordTable savedRecord;    // 已保存的学习记录
    private LearnRecordTable learnRecord;    // 本次学习记录

    /**
     * Value returned by the view's resetState. An empty value means a regular session; otherwise
     * it is passed to findLearnRecordByDate to fetch the record being reviewed.
     */
    private String recordId;
    private boolean resumed;
    private String today;
    /**
     * Progress counters sent to showProgress. In a regular session they start from the stored
     * record; for example, 5 right and 2 wrong give done 7, total 7 and right 5.
     */
    private int doneCount;
    private int rightCount;
    private int totalCount;
    /**
     * Count of consecutive correct answers, changed only by updateStreak.
     */
    private int streak;
    /**
     * Set when a card comes in, and used both to time the answer and as the start time in the
     * study log.
     */
    private long answerStartMillis;
    /**
     * Groups of up to 30 ids for review loading. chunksLoaded is compared with the group count to
     * tell when every group has arrived.
     */
    private ArrayList<String> idChunks;
    private int chunksLoaded;
    /**
     * Equals 300000 ms. Any answer given later than this after its card appeared is scored as
     * wrong.
     */
    private final long IDLE_LIMIT_MS = 5 * 60 * 1000; // 5分钟无操作超时
    private final int retryLimit = 3;

    @Override
    public void onViewAttached() {
        // Clears entries logged earlier with flag 20, the flag that onAnswered uses in review
        // mode.
        StudyInfoDao.deleteStudyInfoByFlag(2 * 10);
        // 传入的学习记录id，为空时为常规学习
        recordId = getView().resetState();
        words = new ArrayList<>();
        // Date key in yyyy-MM-dd format. refreshToday later compares the current date with it.
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        todayRecord = LearnRecordDao.findLearnRecordByDate(today);
        if (todayRecord == null) {
            // 今天还没有记录时创建一条
            todayRecord = LearnRecordDao.createLearnRecord(today);
        }
        if (TextUtils.isEmpty(recordId)) {
            // 没有传入学习记录id：常规学习
            resumed = false;
            learnRecord = LearnRecordDao.getOrCreateTodayRecord();
            if (learnRecord != null) {
                rightCount = learnRecord.right_num;
                // Seeds the counters so progress continues from the earlier answers made today.
                totalCount = rightCount + learnRecord.error_num;
                doneCount = totalCount;
            }
        } else {
            // 传入学习记录id：读取该条学习记录
            resumed = true;
            savedRecord = LearnRecordDao.findLearnRecordByDate(recordId);
            // This run's answers collect in a separate record and are copied onto savedRecord only
            // when the test ends.
            learnRecord = LearnRecordDao.getOrCreateRetryRecord();
        }
    }

    @Override
    void loadWords() {
        // Needs onViewAttached to run first, because words is created there. Returns without
        // fetching when no user is set or words are already present.
        if (ForeignersApp.user == null) return;
        if (words.size() > 0) {
            return;
        }
        if (resumed) {
            // 按已保存记录中的单词id加载单词
            getView().initPresenter();
            loadSavedSlices();
        } else {
            // 常规学习，从服务器获取单词列表
            loadWordsFromServer();
        }
    }

    /**
     * 用户应答。
     * @param index 题目的索引
     * @param answer 应答结果，true：正确，false：错误
     */
    @Override
    void onAnswered(int index, boolean answer) {
        // Until a card has been swiped in there is no current word, so the answer is ignored.
        if (currentWord == null) return;
        long current = System.currentTimeMillis();
        long readTime = current - answerStartMillis;
        // For example, a right answer given 301000 ms after onCardSwiped is stored as wrong.
        boolean correct = answer && !isTimedOut(readTime);

        if (correct) {
            rightCount++;
            // Ids build up as comma-terminated text, such as "12,34,", which is the format that
            // mergeRecordIds splits and rebuilds.
            learnRecord.right_ids += currentWord.word_id + ",";
            learnRecord.right_num++;
        } else {
            learnRecord.error_ids += currentWord.word_id + ",";
            learnRecord.error_num++;
            // Wrong words are stamped with the current time before they are saved to the error
            // list.
            currentWord.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ErrorWordDao.saveErrorWord(new ErrorWordTable(currentWord));
        }

        doneCount++;
        currentWord.learn_type = -1;
        // The running record is stored after every answer, not only at the end of the test.
        LearnRecordDao.updateLearnRecord(learnRecord);

        // Only regular sessions log with flag 2, save the word and raise the course's daily
        // counters.
        if (!resumed) {
            logAnswer(2, readTime, correct);
            com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(currentWord);
            updateProgress();    // 更新课程今日进度
        } else {
            // 复习模式以 20 作为记录标记
            logAnswer(2 * 10, readTime, correct);
        }
        if (getView() != null) {
            getView().showProgress(doneCount, totalCount, rightCount);
            // A null nextWord means the card just answered was the last one, so this is where the
            // test ends. It relies on onCardSwiped having been called for that card.
            if (nextWord == null) {
                // 没有剩余的单词，汇总并保存学习记录
                saveRecord();
                if (resumed) {
                    // Review mode passes the full word list onward through the static
                    // StoragePaths.words.
                    StoragePaths.words = words;
                }
                // The view receives the record id in review mode and today's date in a regular
                // session.
                getView().onTestFinished(resumed, resumed ? recordId : today);
            }
        }
    }


    /**
     * 切换到指定单词时调用，记录开始时间并更新当前和下一个单词
     * @param index word中的索引
     */
    @Override
    void onCardSwiped(int index) {
        // The timer resets even when the index is out of range; in that case the current and next
        // word stay as they were.
        answerStartMillis = System.currentTimeMillis();
        if (index < words.size() && index >= 0) {
            currentWord = words.get(index);
            if (index + 1 >= words.size()) {
                nextWord = null;
            } else {
                nextWord = words.get(index + 1);
            }
        }
    }

    /**
     * A wrong answer resets the streak to 0, and the view is shown the count only while it is
     * positive.
     */
    public void updateStreak(boolean correct) {
        if (correct) {
            streak++;
        } else {
            streak = 0;
        }
        if (streak > 0) {
            if (getView() != null) getView().showRightNum(streak);
        }
    }

    private void loadWordsFromServer() {
        // Fetches on the io scheduler and delivers on the main thread, keeping the subscription in
        // disposables. Loading is hidden on both error and completion.
        WordRepository.getInstance().loadTestWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getView().showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        onWordsLoaded(wordTables);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showLoading(false);
                        Toasts.show("网络异常");
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }
                });
    }

    protected void onWordsLoaded(List<WordTable> words) {
        // The cast requires the repository to emit an ArrayList. A null or empty list shows no
        // cards and only hides loading.
        this.words = (ArrayList<WordTable>) words;
        if (this.words != null && this.words.size() > 0) {
            // initPresenter is called only when no test has been counted today yet.
            if (ForeignersApp.user.last_course.test_today == 0) {
                getView().initPresenter();
            }
            // The size is added to the total, not assigned, so a total seeded from today's record
            // is kept; for example, 7 plus 20 new words gives 27.
            totalCount += this.words.size();
            showWords();
        }
        getView().showLoading(false);
    }

    private void showWords() {
        getView().showProgress(doneCount, totalCount, rightCount);
        ((TestContract.View) getView()).showWords(words);
    }


    private void loadSavedSlices() {
        if (ForeignersApp.user == null || savedRecord == null) return;
        // Splits the text from getNotRepetTotalIds into groups of 30 ids, and one request is made
        // per group.
        idChunks = TextSplitter.splitIntoGroups(savedRecord.getNotRepetTotalIds(), 30);
        if (idChunks == null) return;
        // flatMap merges the group requests, so groups are not guaranteed to arrive in order, and
        // words are appended in arrival order. A single failed request ends the whole stream with
        // the error toast.
        Observable.fromIterable(idChunks)
                // 按分组从服务器获取对应的单词
                .flatMap(new Function<String, ObservableSource<List<WordTable>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<List<WordTable>> apply(String chunk) throws Exception {
                        return loadWordsPage(chunk);
                    }

                    @SuppressLint("CheckResult")
                    public ObservableSource<List<WordTable>> loadWordsPage(String chunk) {
                        return WordRepository.getInstance().loadWordListFromServer(chunk);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getView().showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> words) {
                        onChunkLoaded(words);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showLoading(false);
                        Toasts.show("网络异常");
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }
                });

    }


    /**
     * Counts the responses and shows the cards only after every group has arrived. totalCount is
     * then replaced by the full word count instead of being added to.
     */
    private void onChunkLoaded(List<WordTable> words) {
        chunksLoaded++;
        if (this.words == null) {
            this.words = (ArrayList<WordTable>)words;
        }
        this.words.addAll(words);
        if (chunksLoaded == idChunks.size()) {
            totalCount = this.words.size();
            // 全部加载完以后，我们就知道现在一共多少个单词了
            getView().showProgress(doneCount, totalCount, rightCount);
            ((TestContract.View) getView()).showWords(this.words);
            getView().showLoading(false);
        }
    }

    private void logAnswer(int flag, long time, boolean right) {
        // Logs the flag, word id, start time, time taken, and 1 or 0 for right. The flag is 2 in
        // regular sessions and 20 in review.
        StudyInfoDao.recordStudy(flag, currentWord.word_id, answerStartMillis, time, right ? 1 : 0);
    }


    private boolean isTimedOut(long timeDiff) {
        return timeDiff > IDLE_LIMIT_MS;
    }

    /**
     * If the date has changed since attach, for example in a session running past midnight,
     * todayRecord switches to the new date's record and creates it if it is missing.
     */
    private void refreshToday() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(date)) {
            today = date;
            todayRecord = LearnRecordDao.findLearnRecordByDate(today);
            if (todayRecord == null) {
                todayRecord = LearnRecordDao.createLearnRecord(today);
            }
        }
    }


    /**
     * Each regular answer raises test_today and studied_total by one and stores them. Once
     * test_today is non-zero, onWordsLoaded no longer calls initPresenter.
     */
    private void updateProgress() {
        ForeignersApp.user.last_course.test_today++;
        ForeignersApp.user.last_course.studied_total++;
        CourseDao.updateDailyProgress(ForeignersApp.user.last_course);
    }

    /**
     * Regular sessions mark today's goal as complete and merge this run into today's record.
     * Review sessions overwrite the reviewed record's counts and ids with this run's.
     */
    private void saveRecord() {
        if (!resumed) {
            // 常规学习：将本次结果合并到今天的记录中并保存
            refreshToday();
            todayRecord.is_complete_goal = true;
            mergeRecordIds();
            LearnRecordDao.updateLearnRecord(todayRecord);
        } else if (savedRecord != null) {
            // 复习模式：直接把结果记录到当前记录中
            savedRecord.right_num = learnRecord.right_num;
            savedRecord.error_num = learnRecord.error_num;
            savedRecord.right_ids = learnRecord.right_ids;
            savedRecord.error_ids = learnRecord.error_ids;
            LearnRecordDao.updateLearnRecord(savedRecord);
        }
    }

    private void mergeRecordIds() {
        // 结束后，将新的error_ids与todayRecord.error_ids
        // right_ids与todayRecord.right_ids合并

        List<String> ids = new ArrayList<>();
        // ids first holds every id answered in this run; the loops below also add today's
        // surviving ids, so later repeats can be detected.
        List<String> newRightIds = null;
        List<String> newErrorIds = null;
        if (!TextUtils.isEmpty(learnRecord.right_ids))
            newRightIds = Arrays.asList(learnRecord.right_ids.replace(" ", "").split(","));
        if (!TextUtils.isEmpty(learnRecord.error_ids))
            newErrorIds = Arrays.asList(learnRecord.error_ids.replace(" ", "").split(","));
        if (newRightIds != null) ids.addAll(newRightIds);
        if (newErrorIds != null) ids.addAll(newErrorIds);

        List<String> rightIds = null;
        List<String> errorIds = null;
        if (!TextUtils.isEmpty(todayRecord.right_ids)) {
            List list = Arrays.asList(todayRecord.right_ids.replace(" ", "").split(","));
            if (list != null) rightIds = new ArrayList<>(list);
        }
        if (!TextUtils.isEmpty(todayRecord.error_ids)) {
            List list = Arrays.asList(todayRecord.error_ids.replace(" ", "").split(","));
            if (list != null) errorIds = new ArrayList<>(list);
        }

        // 去除重复的id
        if (rightIds != null) for (int i = rightIds.size() - 1; i > -1; i--) {
            String id = rightIds.get(i);
            if (!ids.contains(id)) ids.add(id);
            else rightIds.remove(id);
        }
        // An earlier wrong word answered right in this run leaves today's error list here, just as
        // the right-list loop drops a word that is now wrong.
        if (errorIds != null) for (int i = errorIds.size() - 1; i > -1; i--) {
            String id = errorIds.get(i);
            if (!ids.contains(id)) ids.add(id);
            else errorIds.remove(id);
        }

        // 合并
        if (rightIds != null) {
            if (newRightIds != null) rightIds.addAll(newRightIds);
            // List.toString gives "[1, 2, 3]", and the replaces turn it into "1,2,3,", the same
            // comma-terminated format. Continuing the example, right_num becomes 3.
            todayRecord.right_ids = rightIds.toString().replace("[", "").replace(" ", "").replace("]", ",");
            todayRecord.right_num = rightIds.size();
        } else {
            // 今天的记录中没有right_ids，直接保存本次结果，不需要进行合并操作
            todayRecord.right_ids = learnRecord.right_ids;
            todayRecord.right_num = learnRecord.right_num;
        }
        if (errorIds != null) {
            if (newErrorIds != null) errorIds.addAll(newErrorIds);
            todayRecord.error_ids = errorIds.toString().replace("[", "").replace(" ", "").replace("]", ",");
            todayRecord.error_num = errorIds.size();
        } else {
            todayRecord.error_ids = learnRecord.error_ids;
            todayRecord.error_num = learnRecord.error_num;
        }
    }

}
