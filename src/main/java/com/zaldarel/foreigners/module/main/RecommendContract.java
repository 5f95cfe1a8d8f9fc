/*
 * Pairs a view that takes a list of recommended courses with an abstract presenter type bound to
 * that view; SpokenFragment implements the view side.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.BaseView;
import com.zaldarel.foreigners.data.bean.CompositeRecommendCourse;

import java.util.List;

public interface RecommendContract {
    interface RecommendView extends BaseView {
        void showRecommendCourses(List<CompositeRecommendCourse> recommendCourses);
    }

    abstract class RecommendPresenter extends BasePresenter<RecommendContract.RecommendView> {

    }
}
