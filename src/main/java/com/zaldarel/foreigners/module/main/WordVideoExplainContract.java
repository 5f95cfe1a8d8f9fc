/*
 * Declares the contract between the word video explanation view, which shows a loading state, an
 * explanation and a word, and its presenter, which loads an explanation from a WordTable, an
 * explanation id, or ids together with a word.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.BaseView;
import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.data.bean.table.WordTable;

public interface WordVideoExplainContract {

    interface View2 extends BaseView{

        void showLoading();
        void showExplain(WordVideoExplain wordExplain);
        void showWord(WordTable word);
    }

    abstract class Presenter extends BasePresenter<View2>{

        abstract void loadExplain(WordTable word);

        abstract void loadExplainById(String explainId);

        abstract void loadExplainWithWord(String explainId, WordTable word);

        abstract void loadExplainByIds(String explainId, String wordId);
    }
}
