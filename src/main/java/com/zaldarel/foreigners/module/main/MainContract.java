/*
 * Declares the main screen contracts. The presenter loads, selects, saves and changes courses,
 * refreshes and pages data, handles VIP products and payment, and passes categories, keywords and
 * the assist-video count. The view shows courses, word lists, loading, empty and error states.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.base.DataReceiver;
import com.zaldarel.foreigners.base.Retryable;
import com.zaldarel.foreigners.data.bean.CourseCategory;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.CourseTable;

import java.util.List;

public interface MainContract {

    /**
     * The presenter is typed to View2 through DataReceiver, not through a base class as in
     * AssistVideoContract.
     */
    interface Presenter extends DataReceiver<View2> {

        void loadCourses();

        void saveCourse(CourseTable selectedCourse);

        void selectCourse(CourseTable selectedCourse);

        void showVipProduct(VipProduct vipProduct);

        void refreshData();

        void loadMore();

        void changeCourse(CourseTable courseTable);

        void setLoading(boolean loading);

        void onPay();

        void loadVipProducts();

        void showCategories(List<CourseCategory> categories);

        void showKeywords(List<String> keywords);

        void setAssistVideoCount(int count);
    }

    interface View2 extends Retryable {
        void showNetworkError();

        void showError();

        void showEmpty();

        void showCourse(CourseTable courseTable);

        void showCourseInfo(CourseTable courseTable);

        void showLoading();

        void hideLoading();

        void updateCourse(CourseTable courseTable);

        void showWordList(List<String> words);

        void onRefreshComplete();
    }

}
