/*
 * Loads the word book categories from the server and lays them out as tabs over a ViewPager. The
 * request starts in onPostCreate, runs on the io scheduler and reports on the main thread, with
 * the loading state shown from subscribe until an answer or an error. Its subscription sits in
 * disposables, created in initViews, and is cleared in onDestroy. A successful answer builds one
 * CourseCategoryFragment per category and hands the pager to the indicator.
 */
package com.zaldarel.foreigners.module.course;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.DictionaryCategory;
import com.zaldarel.foreigners.module.main.MainPagerAdapter;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.DictionaryCategoryRespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.SimpleViewpagerIndicator;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The word books: one tab per category, each a CourseCategoryFragment over that category's books.
 * A user without a current course is on the first start, where picking a book sets up the plan.
 */
public class DictionaryListActivity extends NewBaseActivity {

    private SimpleViewpagerIndicator indicator;
    private ViewPager viewPager;
    /**
     * Holds the category request so onDestroy can drop it.
     */
    private CompositeDisposable disposables;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dictionary_list;
    }

    @Override
    protected void initViews() {
        disposables = new CompositeDisposable();
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("选择词书");
        titleView.setDivideShow(true);
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);
        // Selected and unselected tabs share one text size and differ only in color.
        indicator.setIndicatorColor(Color.parseColor("#236ee7"))
                .setIndicatorHeight(2)
                .setTextSize(15)
                .setTextColor(Color.parseColor("#999999"))
                .setSelectedTextSize(15)
                .setSelectedTextColor(Color.parseColor("#236ee7"));
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        ForeignersApiService.INSTANCE.dictionaryCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionaryCategoryRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added as soon as the request subscribes, so a request still running at
                        // onDestroy is disposed.
                        disposables.add(d);
                        showLoading(true);
                    }

                    @Override
                    public void onNext(DictionaryCategoryRespData respData) {
                        showLoading(false);
                        // An answer without a list only hides the loading state and leaves the
                        // pager empty.
                        if (respData != null && respData.list != null) {
                            showCategories(respData.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the pager stays empty, and nothing here retries.
                        showLoading(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showCategories(List<DictionaryCategory> categories) {
        // Read once for the whole load, so every tab gets the same flag: true when there is no
        // user or the user has no last course.
        boolean isFirstStart = ForeignersApp.user == null || ForeignersApp.user.last_course == null;
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (DictionaryCategory category : categories) {
            // Fragments and titles are added in step, so tab i shows the title of the category in
            // fragment i.
            fragments.add(CourseCategoryFragment.newInstance(category.categoryId, category.categoryName, isFirstStart));
            titles.add(category.categoryName);
        }
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Runs only after a successful answer, so until then the indicator has no pager.
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // clear disposes the request, so a late answer or error no longer reaches the views of
            // this finished activity.
            disposables.clear();
        }
    }

    @Override
    protected void widgetClick(View v) {
    }
}
