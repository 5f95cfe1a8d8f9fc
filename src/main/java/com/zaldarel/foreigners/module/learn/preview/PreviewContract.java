/*
 * Pairs the preview screen's view interface with its abstract presenter, which the base presenter
 * types to PreviewView; the view shows and updates the word list and reports loading, while the
 * presenter loads, marks and counts the words.
 */
package com.zaldarel.foreigners.module.learn.preview;

import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

/**
 * Contract between the preview screen and its presenter.
 */
public interface PreviewContract {

    interface PreviewView extends LoadingView {

        void showWords(ArrayList<WordTable> words, int previewIndex);

        void resetState();

        void updateWord(int position, WordTable word);

        boolean isWordChecked(int position);
    }

    /**
     * Its abstract methods have no access modifier, so only classes in this package can implement
     * or call them.
     */
    abstract class BasePresenter extends com.zaldarel.foreigners.base.BasePresenter<PreviewView> {

        abstract void loadWords();

        abstract void setPreviewIndex(int index);

        abstract void completePreview();

        abstract void markWord(String action, WordTable word);

        abstract void onWordLearned(int index, WordTable oldWord);

        abstract boolean isLastWord();

        abstract int getWordCount();
    }
}
