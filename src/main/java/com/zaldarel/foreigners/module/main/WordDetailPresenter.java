/*
 * Drives a word detail screen: it looks up a word by its text, fetches the word's video
 * explanation, records vocabulary actions and reports explanation views to the server. Each method
 * starts an RxJava request on the io scheduler, handles the result on the Android main thread, and
 * adds the Disposable to the inherited disposables collection. Results reach the view through
 * showWord, showExplain or showLoading. loadExplain calls loadExplainByIds once an explanation
 * arrives, while the vocabulary and report requests do nothing with their replies or errors.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.VocabStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordExplainResp;
import com.zaldarel.foreigners.net.resp.WordRespData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 单词内容详情界面的 Presenter
 */
public class WordDetailPresenter extends WordVideoExplainContract.Presenter {

    /**
     * Holds the text of the most recent loadExplainById call, which is the only state shared
     * between requests; each callback compares it with its own captured text to tell whether its
     * reply is still current.
     */
    private String keyword;

    @Override
    void loadExplainById(final String text) {

        // Each call overwrites keyword, so with overlapping searches only the later one counts.
        // After "run" then "runs", a late reply for "run" is dropped. An error is treated like an empty result.
        this.keyword = text;
        // The field was just set to text, so this request searches for exactly the value that the
        // callbacks later compare against.
        ForeignersApiService.INSTANCE.searchWords(keyword, "3")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WordRespData data) {
                        handleSearchResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows loading only when this request is still the latest and a view is
                        // attached.
                        if (WordDetailPresenter.this.keyword.equals(text) && getView() != null) {
                            getView().showLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSearchResult(WordRespData wordSet) {
                        // A reply for an older search returns before touching the view, so a slow
                        // earlier search cannot replace a newer word.
                        if (!WordDetailPresenter.this.keyword.equals(text)) {
                            return;
                        }

                        // A null response, a null list and an empty list all end in showLoading,
                        // the same as the error path.
                        if (wordSet == null || wordSet.list == null || wordSet.list.size() <= 0) {
                            getView().showLoading();
                            return;
                        }
                        // Only the first match is shown; any further entries in the list are
                        // ignored.
                        WordTable centerWord = wordSet.list.get(0);

                        if (centerWord != null) {
                            // The vocabulary flag comes from the local VocabStore, not the search
                            // reply, and is only ever set to true here.
                            if (VocabStore.hasWord(centerWord.word_id)) {
                                centerWord.isVocab = true;
                            }
                            if (getView() != null) {
                                getView().showWord(centerWord);
                            }
                        }
                        else {
                            getView().showLoading();
                        }
                    }
                });
    }

    @Override
    void loadExplain(final WordTable word) {
        if (word == null) {
            return;
        }

        // A cached explanation already on the word is shown at once, so the view can receive
        // showExplain twice: first the cached one, then the fetched one.
        if (word.getVideoExplain() != null) {
            getView().showExplain(word.getVideoExplain());
        }

        ForeignersApiService.INSTANCE.getWordVideoExplains(word.word_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordExplainResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WordExplainResp data) {
                        handleExplainResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleExplainResult(WordExplainResp wordExplainResponse) {
                        if (wordExplainResponse == null || wordExplainResponse.wordVideoExplainMap == null) {
                            return;
                        }
                        // The reply map is keyed by word id; if it holds no entry for this word,
                        // nothing is shown and no click is reported.
                        WordVideoExplain explain = wordExplainResponse.wordVideoExplainMap.get(word.word_id);
                        if (explain != null) {
                            getView().showExplain(explain);
                            // The report is sent only after an explanation has actually been
                            // shown.
                            loadExplainByIds(word.word_id, "1");
                        }
                    }
                });
    }

    @Override
    void loadExplainWithWord(final String operation, final WordTable word) {

        // The local vocabulary is updated before the server call; because onError does nothing,
        // the local change stays even if vocabAction fails.
        WordRepository.getInstance().updateVocabulary(operation, word);

        ForeignersApiService.INSTANCE.vocabAction(operation, word.word_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData data) {
                        handleResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(RespData respData) {
                    }
                });
    }

    @Override
    void loadExplainByIds(String wordId, String type) {
        // The report is sent without waiting for it, and its reply and errors are discarded.
        ForeignersApiService.INSTANCE.reportExplainClick(wordId, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData data) {
                        handleResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(RespData respData) {
                    }
                });
    }

    /**
     * Nothing is loaded on attach; data arrives only when the load methods are called.
     */
    @Override
    public void onViewAttached() {

    }
}
