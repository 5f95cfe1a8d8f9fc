/*
 * Looks up a searched word over the network on an io thread and reports the result to the view on
 * the main thread. The first word of the response is marked as a vocab entry when VocabDao already
 * has its id, then passed to showWord; a null, empty or failed response ends in resetState.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WordSearchPresenter extends AssistVideoContract.Presenter {
    /**
     * Latest keyword given to loadVideos; each response compares it with the keyword captured by
     * its own call.
     */
    private String searchKeyword;

    @Override
    void loadVideos(final String keyword) {
        searchKeyword = keyword;

        ForeignersApiService.INSTANCE
                .searchWords(searchKeyword, "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding the subscription to disposables lets the presenter
                        // dispose it with the rest.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(WordRespData respData) {
                        handleResponse(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors take the same path as an empty response, so the view is reset
                        // rather than left waiting.
                        handleResponse(null);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResponse(WordRespData respData) {
                        // Ignore responses for a keyword that is no longer the latest search
                        if (!searchKeyword.equals(keyword)) {
                            return;
                        }
                        if (null != respData && null != respData.list && respData.list.size() > 0) {
                            // Only the first list entry is used; a null first entry falls through
                            // to resetState.
                            WordTable wordTable = respData.list.get(0);
                            if (null != wordTable) {
                                // isVocab is only set to true here, never cleared, so a WordTable
                                // already marked keeps its mark.
                                boolean hasVocab = VocabDao.hasVocab(wordTable.word_id);
                                if (hasVocab) {
                                    wordTable.isVocab = true;
                                }

                                getView().showWord(wordTable);
                                return;
                            }
                        }

                        getView().resetState();
                    }
                });
    }

    @Override
    public void onViewAttached() {

    }
}
