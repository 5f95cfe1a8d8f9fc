/*
 * Pairs the learning-card screen with its presenter. View2 lists what the presenter may call to
 * show words, progress, rewards and search results, and Presenter adds the actions the screen
 * triggers. The Presenter methods are package-private, so only classes in this package can call or
 * implement them.
 */
package com.zaldarel.foreigners.module.learn.card;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public interface StudyContract {

    public interface View2 extends LoadingView {
        void initPresenter();

        void showWordList(ArrayList<WordTable> list);

        void appendWordList(ArrayList<WordTable> list);

        void setCurrentWord(WordTable next);

        void resetState();

        void updateProgress(int count, int total);

        void showWordDetail(WordTable word);

        void showRightReward(int count);
    }

    public static abstract class Presenter extends BasePresenter<View2> {
        abstract void loadWords();

        abstract void selectWord(int position);

        abstract void searchWord(String query);

        abstract void submitVocabAction(String action, WordTable word);

        abstract void onCardSwiped(int direction, boolean isRight);
    }
}
