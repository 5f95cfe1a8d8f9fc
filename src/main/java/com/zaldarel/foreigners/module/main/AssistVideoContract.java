/*
 * Defines the assist-video screen contract: a loading-capable view that shows one word and can
 * reset its state, and a presenter base bound to that view whose loadVideos takes a word string.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

public interface AssistVideoContract {

    interface View2 extends LoadingView {
        void showWord(WordTable word);

        void resetState();
    }

    abstract class Presenter extends BasePresenter<View2> {

        abstract void loadVideos(String word);
    }
}
