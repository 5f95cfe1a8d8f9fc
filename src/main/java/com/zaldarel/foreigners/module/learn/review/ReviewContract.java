package com.zaldarel.foreigners.module.learn.review;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

/**
 * Contract between the review screen and its presenter. The presenter owns the word queue, the
 * timing and the progress counts; the view only displays them.
 */
public interface ReviewContract {

    interface View extends LoadingView {

        // 显示复习的单词
        void showWords(ArrayList<WordTable> words);

        // 更新复习的单词列表
        void appendWords(ArrayList<WordTable> words);

        // 更新进度
        void updateProgress(int current, int total);

        // 重置状态
        void resetState();

        // 显示单词的详情
        void showWordDetail(WordTable word);

        // 取消搜索
        void initPresenter();

        /**
         * times is the current run of consecutive right answers. The presenter calls this only
         * when the run is above zero.
         */
        void showReward(int times);

    }

    /**
     * Listens to user actions from the UI, retrieves the data and updates
     * the UI as required.
     */
    abstract class Presenter extends BasePresenter<View> {

        // 预先加载单词
        abstract void loadIfEmpty();

        //卡片切换监听
        abstract void setCurrentIndex(int index);

        //回答结果,放在参数中的卡片
        abstract void onCardResult(int index, boolean result);

        //查询单词
        abstract void search(String keyWord);

        //生词本
        abstract void addVocab(String keyWord, WordTable wordTable);
    }
}
