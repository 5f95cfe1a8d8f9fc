/*
 * Declares the contract for the exercise screen. The abstract presenter, tied to an ExerciseView
 * through BasePresenter, exposes right-count updates, answer submission and spelling checks. The
 * view, a LoadingView, receives scores, single words, progress, word lists and completion info,
 * and can reset its state.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;
import java.util.List;

public interface ExerciseContract {
    abstract class ExercisePresenter extends BasePresenter<ExerciseView> {

        abstract void updateRightNum(int answerCount);

        abstract void submitAnswer(int mode, boolean spellTimeout);

        abstract void checkSpelling(String input);
    }

    interface ExerciseView extends LoadingView {

        void initPresenter();

        void showScore(int leftCount, int stage);

        void showWord(WordTable word);

        void showProgress(int position);

        void showCompleteInfo(CompleteInfo completeInfo, boolean success);

        void showReviewWords(boolean autoPlay, ArrayList<WordTable> words);

        void showNewWords(ArrayList<WordTable> words);

        void showWordList(List<WordTable> words);

        void resetState();

        void showWords(ArrayList<WordTable> words);
    }
}
