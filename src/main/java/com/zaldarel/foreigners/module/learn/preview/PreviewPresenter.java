/*
 * Supplies the preview screen with today's new words, keeps a queue of extra words to swap in for
 * learned ones, and saves the preview index on the user's last course. loadWords fetches the main
 * list and, at the same time, prefetches a group into pendingWords. When a word is learned, the
 * next pending word replaces it and the queue is refilled once it empties, until an empty group
 * sets loadState to -1. Learned words are saved locally, counted in the course total and reported
 * to the server, with a local record kept if the report fails.
 */
package com.zaldarel.foreigners.module.learn.preview;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.MasterWordReportDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PreviewPresenter extends PreviewContract.BasePresenter {

    /**
     * Replaced by the loaded list in handleWords; isLastWord and completePreview read its size, so
     * the initial empty list keeps them from failing before loading finishes.
     */
    private ArrayList<WordTable> words;
    /**
     * Starts as the stored preview_today, which saveProgress writes as index + 1, and becomes the
     * 0-based card index once setPreviewIndex runs.
     */
    private int previewIndex;

    /**
     * Group number passed to loadNewWordsByGroup; -1 means a group came back empty and stops
     * further refills.
     */
    private int loadState = 1;
    private ArrayList<WordTable> pendingWords;

    @Override
    public void onViewAttached() {
        words = new ArrayList<>();
        pendingWords = new ArrayList<>();
        previewIndex = ForeignersApp.user.last_course.preview_today;
    }

    @Override
    void loadWords() {
        // Loading is hidden again on the first of onNext, onError or onComplete.
        getView().showLoading(true);

        // 加载新课程内容
        WordRepository.getInstance()
                .loadNewWords()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordList) {
                        handleWords(wordList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }

                    public void handleWords(List<WordTable> wordList) {
                        getView().showLoading(false);
                        // The cast requires the repository to emit an ArrayList.
                        words = (ArrayList<WordTable>) wordList;

                        if (words == null || words.size() <= 0) {
                            getView().resetState();
                            return;
                        }
                        // A stored count beyond the list ends the preview. With 10 words, 11
                        // resets the state, while 10 shows index 9, the last card.
                        if (previewIndex > words.size()) {
                            getView().resetState();
                            return;
                        }
                        getView().showWords(words, previewIndex - 1);
                    }
                });

        // Starts the prefetch without waiting for the main list, so both requests run at once.
        loadNextWords();
    }

    @Override
    void setPreviewIndex(int index) {
        previewIndex = index;
        saveProgress(index);
    }

    @Override
    void completePreview() {
        // Logs whether the preview was finished at the last card. Either way it stores
        // preview_today as daily_goals, because saveProgress adds one to daily_goals - 1.
        if (previewIndex == words.size() - 1) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E05_A05", "完成");
        } else {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E05_A05", "未完成");
        }
        saveProgress(ForeignersApp.user.daily_goals - 1);

        getView().resetState();
    }

    @Override
    void markWord(String action, WordTable word) {
        // Updates the local vocabulary first; the server call's result and any error are ignored.
        WordRepository.getInstance().updateVocabulary(action, word);

        ForeignersApiService.INSTANCE.vocabAction(action, word.word_id)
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

                    public void handleResponse(RespData respData) {
                    }
                });
    }

    @Override
    void onWordLearned(int index, WordTable oldWord) {

        // Takes the oldest pending word as the learned card's replacement. When that empties the
        // queue and no empty group has been seen yet, another group is fetched.
        if (pendingWords != null && pendingWords.size() > 0) {
            WordTable newWord = pendingWords.remove(0);
            getView().updateWord(index, newWord);

            if (pendingWords.size() == 0 && loadState != -1) {
                loadNextWords();
            }
        }

        // 保存
        saveWord(oldWord);
        incrementStudiedTotal();
        if (ForeignersApp.user.last_course == null) {
            return;
        }
        // Built before the request so onError can store it through MasterWordReportDao when the
        // report fails.
        final MasterWordReportTable report = new MasterWordReportTable();
        report.word_id = oldWord.word_id;
        report.course_id = ForeignersApp.user.last_course.course_id;
        // 上报服务器
        ForeignersApiService.INSTANCE.masterAction(ForeignersApp.user.last_course.course_id, oldWord.word_id, "1")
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
                        MasterWordReportDao.saveMasterWordReport(report);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(RespData respData) {
                    }
                });

        // The preview completes only when no replacement words remain and the view reports this
        // index as the last position.
        if ((pendingWords == null || (pendingWords != null && pendingWords.size() == 0)) && getView().isWordChecked(index)) {
            completePreview();
        }
    }

    @Override
    boolean isLastWord() {
        // previewIndex is 0-based here: with 10 words only index 9 counts as last.
        return previewIndex == words.size() - 1;
    }

    public int getPreviewIndex() {
        return previewIndex;
    }

    @Override
    int getWordCount() {
        if (words == null) {
            return 0;
        }
        return words.size();
    }

    private void saveWord(WordTable word) {
        // Sets learn_type to 10 on the word before saving it asynchronously.
        word.learn_type = 10;
        com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(word);
    }

    private void incrementStudiedTotal() {
        ForeignersApp.user.last_course.studied_total++;
        CourseDao.updateDailyProgress(ForeignersApp.user.last_course);
    }

    private void loadNextWords() {
        WordRepository.getInstance().loadNewWordsByGroup(loadState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordList) {
                        handleWords(wordList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleWords(List<WordTable> wordList) {
                        // A non-empty group extends the queue; an empty one sets loadState to -1
                        // and stops refills.
                        if (wordList.size() > 0) {
                            pendingWords.addAll(wordList);
                        } else {
                            loadState = -1;
                        }
                    }
                });
    }

    private void saveProgress(int index) {
        // Stores a 1-based count: index 4 saves 5, which the next session reads back and shows as
        // index 4.
        ForeignersApp.user.last_course.preview_today = index + 1;
        CourseDao.updateDailyProgress(ForeignersApp.user.last_course);
    }
}
