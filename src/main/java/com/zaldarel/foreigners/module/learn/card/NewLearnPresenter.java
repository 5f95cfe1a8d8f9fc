/*
 * Keeps the ordered queue of words for the current learning group and decides what each swipe
 * means. loadWords fetches the group, gives the view the progress and the list, then requests
 * video explanations in comma-separated batches of up to 30 ids, one request after another. Each
 * shown card sets currentWord, nextWord and a timer through onCardSwitched; onCardSwiped then
 * scores that word by its learn_type, may re-queue it three places later, saves it, updates
 * progress and ends the group when there is no next word. Counters on the signed-in user's last
 * course are bumped and saved as words are learned or mastered, so a current user with a last
 * course is expected.
 */
package com.zaldarel.foreigners.module.learn.card;

import android.text.TextUtils;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.CourseDao;
import com.zaldarel.foreigners.data.source.local.MasterWordReportDao;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.WordStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordExplainResp;
import com.zaldarel.foreigners.util.PrefsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新学习presenter
 */
public class NewLearnPresenter extends LearnContract.BasePresenter {

    /**
     * Ordered card queue; the same list object is passed to the view, and retry copies are
     * inserted into it, so its size can grow during a group.
     */
    private ArrayList<WordTable> words;
    private WordTable currentWord;
    /**
     * Word after the current one, or null when the current card is the last; a null here ends the
     * group after the next swipe.
     */
    private WordTable nextWord;

    /**
     * At least the size of the loaded list; it is the total shown in the progress.
     */
    private int groupNum; // 当前波次的数量
    private int learnedCount; // 已学数量
    /**
     * Consecutive count driven by updateSwipeCount.
     */
    private int swipeCount;
    private int position;

    /**
     * Five minutes in milliseconds; a card swiped right after longer than this counts as not
     * learned.
     */
    private final long maxLearnDuration = 5 * 60 * 1000;
    private final int retryLimit = 3; // 未掌握单词重新插入的间隔
    /**
     * Set each time a card is shown; used for the swipe duration and as the start time of the
     * saved study record.
     */
    private long cardStartTime = 0;

    /**
     * Pending comma-separated id batches, taken from the front one request at a time.
     */
    private List<String> wordIdBatches;
    /**
     * Explanations merged from every batch loaded so far, keyed by word_id; null until the first
     * response arrives.
     */
    private Map<String, WordVideoExplain> videoExplains;

    @Override
    public void start() {
        // loadWords reads words without a null check, so start must run first.
        words = new ArrayList<>();
    }

    @Override
    void loadWords() {
        if (ForeignersApp.currentUser == null) {
            return;
        }

        // A non-empty queue means the group is already loaded.
        if (words.size() > 0) {
            return;
        }

        loadWords2();
    }

    @Override
    void removeCurrentWord() {
        // Joins word ids with commas into strings of at most 30 ids: 65 words give batches of 30,
        // 30 and 5. When the count is a multiple of 30 the final add is an empty string, which
        // loadVideoExplains ignores.
        wordIdBatches = new ArrayList<>();
        if (words != null && words.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < words.size(); i++) {
                builder.append(words.get(i).word_id);
                int index = i + 1;
                if (index % 30 == 0) {
                    wordIdBatches.add(builder.toString());
                    builder.delete(0, builder.length());
                } else if (i < words.size() - 1) {
                    builder.append(",");
                }
            }
            wordIdBatches.add(builder.toString());
        }

        // Only the first batch is requested here; each response requests the next one.
        if (wordIdBatches.size() > 0) {
            loadVideoExplains(wordIdBatches.remove(0));
        }
    }

    private void loadVideoExplains(String batchWordId) {
        if (TextUtils.isEmpty(batchWordId)) {
            return;
        }

        ForeignersApiService.INSTANCE.getWordVideoExplains(batchWordId)
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.android.b.a.a())
                .subscribe(new Observer<WordExplainResp>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                    }

                    @Override
                    public void onNext(WordExplainResp value) {
                        if (value != null) {
                            // First response: the current word gets its explanation and is shown
                            // again so its entries appear; later responses only merge into the
                            // map.
                            if (videoExplains == null) {
                                videoExplains = new HashMap<>();
                                videoExplains.putAll(value.wordVideoExplainMap);
                                if (currentWord != null && videoExplains != null) {
                                    WordVideoExplain explain = videoExplains.get(currentWord.word_id);
                                    currentWord.setVideoExplain(explain);
                                }
                                getView().showWord(currentWord);
                            } else {
                                videoExplains.putAll(value.wordVideoExplainMap);
                            }
                        }

                        // The next batch is requested only after a response arrives, so an error
                        // stops loading of the remaining batches.
                        if (wordIdBatches.size() > 0) {
                            loadVideoExplains(wordIdBatches.remove(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    void onCardSwiped(int position, boolean isRight) {
        // Without a current word the group ends only if there is also no next word, in which case
        // the view closes.
        if (currentWord == null) {
            if (nextWord == null) {
                if (getView() != null) {
                    getView().showNoResult();
                }
            }
            return;
        }

        long duration = System.currentTimeMillis() - cardStartTime;

        // Right swipe within five minutes; a right swipe after six minutes counts as not learned.
        boolean isLearned = isRight && !isOverTime(duration);

        // Type 1 words that fail and can be re-queued become type 2; type 10 is what markMastered
        // sets. Each word that is learned or given up becomes type 0 and counts once toward
        // learnedCount and today's total.
        switch (currentWord.learn_type) {
            case 1:
                if (isLearned) {
                    learnedCount++;
                    currentWord.learn_type = 0;
                    increaseTodayLearned();
                } else {
                    // A word that cannot be re-queued is treated as learned, so the group can
                    // still finish.
                    boolean showRetry = insertRetryWord(position);
                    if (showRetry) {
                        currentWord.learn_type = 2;
                    } else {
                        learnedCount++;
                        currentWord.learn_type = 0;
                        increaseTodayLearned();
                    }
                }
                // Only type 1 words save a study record, with record type 0 and the result of this
                // swipe.
                reportLearnRecord(0, duration, isLearned);
                break;
            case 2:
                if (isLearned) {
                    learnedCount++;
                    currentWord.learn_type = 0;
                    increaseTodayLearned();
                } else {
                    boolean showRetry = insertRetryWord(position);
                    if (!showRetry) {
                        learnedCount++;
                        currentWord.learn_type = 0;
                        increaseTodayLearned();
                    }
                }
                break;
            case 10:
                learnedCount++;
                increaseTodayLearned();
                break;
        }

        WordStore.saveWordAsync(currentWord);

        if (getView() != null) {
            getView().showProgress(learnedCount, groupNum);
        }

        // The last card ends the group: the saved group size is reset to 0 and the view uploads
        // records and moves on.
        if (nextWord == null) {
            PrefsUtil.put(ForeignersApp.appContext, "learn_current_group_num", 0);
            if (getView() != null) {
                getView().showEmptyState();
            }
        } else if (!isLearned) {
            // A failed word may have been inserted, so the view gets the updated list.
            if (getView() != null) {
                getView().refreshWordList(words);
            }
        }
    }

    @Override
    void getRemainingWords() {
        if (currentWord == null) {
            return;
        }

        // Sets type 10 and saves the word, so the following onCardSwiped counts it without
        // re-queueing.
        markMastered(currentWord);
        // The course counter is updated and saved before the server call, whatever its result.
        ForeignersApp.currentUser.last_course.studied_total++;
        CourseDao.updateCourse(ForeignersApp.currentUser.last_course);

        final MasterWordReportTable report = new MasterWordReportTable();
        report.word_id = currentWord.word_id;
        report.course_id = ForeignersApp.currentUser.last_course.course_id;

        ForeignersApiService.INSTANCE
                .masterAction(ForeignersApp.currentUser.last_course.course_id, currentWord.word_id, "1")
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.android.b.a.a())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                    }

                    @Override
                    public void onNext(RespData value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On network failure the report is kept locally; a success keeps no local
                        // record.
                        MasterWordReportDao.saveReport(report);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    void reloadWords() {
        if (currentWord == null) {
            return;
        }

        // Reports the current word as unfamiliar; responses and errors are ignored.
        ForeignersApiService.INSTANCE.reportUnFamiliar(currentWord.word_id)
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.f.a.d())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void markMastered(WordTable word) {
        word.learn_type = 10;
        WordStore.saveWordAsync(word);
    }

    @Override
    void onCardSwitched(int position) {
        // The timer restarts before the bounds check, so an out-of-range index still restarts
        // timing.
        cardStartTime = System.currentTimeMillis();

        // Out-of-range positions leave currentWord and nextWord unchanged.
        if (position >= words.size() || position < 0) {
            return;
        }

        this.position = position;
        currentWord = words.get(position);

        // Sets the word's explanation from the map, or null if that word's batch has not arrived
        // yet.
        if (videoExplains != null && currentWord != null) {
            WordVideoExplain explain = videoExplains.get(currentWord.word_id);
            currentWord.setVideoExplain(explain);
        }
        getView().showWord(currentWord);

        int nextIndex = position + 1;
        if (nextIndex >= words.size()) {
            nextWord = null;
        } else {
            nextWord = words.get(nextIndex);
        }
    }

    /**
     * True increments the count and false resets it; the view is told only while the count is
     * positive.
     */
    public void updateSwipeCount(boolean rightter) {
        if (rightter) {
            swipeCount++;
        } else {
            swipeCount = 0;
        }

        if (swipeCount > 0) {
            if (getView() != null) {
                getView().showRetryCount(swipeCount);
            }
        }
    }

    private void loadWords2() {
        WordRepository.getInstance().loadLearningGroup()
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(io.reactivex.android.b.a.a())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getView().showLoading(true);
                        compositeDisposable.a(d);
                    }

                    @Override
                    public void onNext(List<WordTable> value) {
                        words = (ArrayList<WordTable>) value;
                        if (words != null && words.size() > 0) {
                            // The saved group size is kept when it is larger than what remains, so
                            // an interrupted group resumes its progress: saved 20 with 12 words
                            // left gives learnedCount 8 and shows 9/20.
                            groupNum = (int) PrefsUtil.get(ForeignersApp.appContext, "learn_current_group_num", 0);
                            if (words.size() > groupNum) {
                                groupNum = words.size();
                            }
                            learnedCount = groupNum - words.size();
                            getView().showProgress(learnedCount, groupNum);
                            getView().showWordList(words);
                            // Starts the batched video explanation requests for the loaded words.
                            removeCurrentWord();
                        }

                        getView().showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                        getView().showLoading(false);
                        getView().showNoResult();
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }
                });
    }

    /**
     * Re-queues the current word retryLimit places after position: position 4 in 10 words inserts
     * at 7. Returns false when that index is past the end, as with position 4 in 6 words, or when
     * a copy already waits later in the queue.
     */
    private boolean insertRetryWord(int position) {
        int nextIndex = position + retryLimit;
        if (nextIndex > words.size()) {
            return false;
        }

        if (containsWordAfter(position)) {
            return false;
        }

        words.add(nextIndex, currentWord);
        return true;
    }

    /**
     * Compares by word_id over every card after position.
     */
    private boolean containsWordAfter(int position) {
        boolean contains = false;
        for (int i = position + 1; i < words.size(); i++) {
            if (words.get(i).word_id.equals(currentWord.word_id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void reportLearnRecord(int type, long learnDuration, boolean isLearned) {
        // The record type, start time, duration and 1 or 0 for learned are saved locally; the
        // view's empty state uploads type 0 records later.
        StudyInfoRepository.saveStudyInfo(type, currentWord.word_id, cardStartTime, learnDuration, isLearned ? 1 : 0);
    }

    private void increaseTodayLearned() {
        // Needs a current user with a last course; the course is saved after each increment.
        ForeignersApp.currentUser.last_course.learn_today++;
        CourseDao.updateCourse(ForeignersApp.currentUser.last_course);
    }

    /**
     * Strictly greater, so exactly five minutes still counts as in time.
     */
    private boolean isOverTime(long duration) {
        return duration > maxLearnDuration;
    }
}
