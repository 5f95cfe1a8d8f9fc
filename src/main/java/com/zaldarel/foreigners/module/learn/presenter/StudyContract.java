/*
 * Pairs the view and the presenter of the study screen. The presenter receives user actions (a
 * search, a card switch or swipe, an added word, removing the current word, loading words) and
 * drives the view through calls such as showWords, showProgress, setCurrentWord and showReward.
 */
package com.zaldarel.foreigners.module.learn.presenter;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.BaseView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public interface StudyContract {

    interface StudyView extends BaseView {
        void showWords(ArrayList<WordTable> words);

        void appendWords(ArrayList<WordTable> words);

        void showProgress(int current, int total);

        void hideLoadingAndRefresh();

        void cancelSearch();

        void setCurrentWord(WordTable word);

        void showWordDetail(WordTable word);

        void showReward(int total);
    }

    /**
     * The abstract methods are package-private, so only presenters in this package can implement
     * or call them.
     */
    abstract class StudyPresenter extends BasePresenter<StudyView> {

        abstract void onSearch(String s);

        abstract void onCardSwitched(int position);

        abstract void onCardSwiped(int position, boolean isRight);

        abstract void onWordAdded(String wordContent, WordTable word);

        abstract void removeCurrentWord();

        abstract void loadWords();
    }


}
