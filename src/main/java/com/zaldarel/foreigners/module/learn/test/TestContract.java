/*
 * Declares the contract between the test screen and its presenter. The view shows words, progress,
 * a countdown and the finish state; the presenter loads words and receives swipe and answer
 * events.
 */
package com.zaldarel.foreigners.module.learn.test;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public interface TestContract {


    interface View extends com.zaldarel.foreigners.base.LoadingView {

        String resetState();

        void showWords(ArrayList<WordTable> words);

        void initPresenter();

        void showProgress(int remain, int size, int correctNum);

        void onTestFinished(boolean isReviewAgain, String courseId);

        void showRightNum(int rightNum);
    }

    abstract class Presenter extends com.zaldarel.foreigners.base.BasePresenter<TestContract.View> {

        abstract void loadWords();

        abstract void onCardSwiped(int index);

        abstract void onAnswered(int index, boolean b);
    }
}
