/*
 * Holds a preview screen's word list and selected card index, gives the list to the view when
 * loading, and answers index questions for it. A vocabulary change is written to WordRepository
 * first and then sent to the server API on a subscription whose callbacks do no further work.
 */
package com.zaldarel.foreigners.module.learn.preview;

import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ErrorWordPreviewPresenter extends ErrorWordPreviewContract.Presenter {

    private ArrayList<WordTable> words;
    private int currentIndex;

    @Override
    public void init() {
        words = new ArrayList<>();
        currentIndex = 0;
    }

    @Override
    void loadWords() {
        // The list is taken by reference from PreviewWordCache.words, so the presenter and the
        // cache share one object. It is shown at the stored index, which is 0 after init.
        words = PreviewWordCache.words;
        ((ErrorWordPreviewContract.View2) getView()).showWords(words, currentIndex);
    }

    @Override
    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    void updateVocab(String english, WordTable wordTable) {
        // The local update happens before the request is built, whatever the request's outcome.
        WordRepository.getInstance().updateVocabStatus(english, wordTable);
        ForeignersApiService.INSTANCE.vocabAction(english, wordTable.word_id)
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.a(d);
                    }

                    @Override
                    public void onNext(RespData data) {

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
    boolean isLast() {
        // With 5 words, only index 4 counts as last. An empty list gives -1, which no selected
        // index matches.
        return currentIndex == words.size() - 1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    int getWordCount() {
        if (words == null) return 0;
        return words.size();
    }

}
