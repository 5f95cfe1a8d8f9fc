/*
 * Defines the contract for a card-based word learning screen: the view renders words, word lists,
 * empty and no-result states, retry counts and progress, while the presenter loads or reloads
 * words, reacts to card swipes and switches, and removes the current word.
 */
package com.zaldarel.foreigners.module.learn.card;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public interface LearnContract {

    interface LearnView extends com.zaldarel.foreigners.base.BaseView {

        void showWord(WordTable word);

        void showWordList(ArrayList<WordTable> cardItemList);

        void refreshWordList(ArrayList<WordTable> cardItemList);

        void showEmptyState();

        void showNoResult();

        void showRetryCount(int count);

        void showProgress(int done, int total);
    }

    abstract class Presenter extends com.zaldarel.foreigners.base.BasePresenter<LearnView> {

        abstract void loadWords();

        abstract void removeCurrentWord();

        abstract void onCardSwiped(int position, boolean findRight);

        abstract void onCardSwitched(int position);

        abstract void getRemainingWords();

        abstract void reloadWords();
    }
}
