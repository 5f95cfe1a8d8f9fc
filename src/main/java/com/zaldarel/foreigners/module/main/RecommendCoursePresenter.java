/*
 * Fetches the recommended-course catalogue and the chapter list for id "1" together, merges them
 * into a list of CompositeRecommendCourse groups, and hands that list to the attached view on the
 * main thread. Observable.zip waits for one emission from each source before the BiFunction builds
 * the list. The Observer shows the view's loading indicator when it subscribes and clears it on a
 * result or an error. It also stores its Disposable in the disposables container.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.data.bean.CompositeRecommendCourse;
import com.zaldarel.foreigners.data.bean.CourseCategory;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.CourseChapterRespData;
import com.zaldarel.foreigners.net.resp.RecommendCourseRespData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class RecommendCoursePresenter extends RecommendContract.RecommendPresenter {

    /**
     * Latest category list from the server; overwritten each time the zip function runs, on the
     * thread that emits the zipped pair.
     */
    private List<CourseCategory> categories;

    @Override
    public void onViewAttached() {
    }

    /**
     * Loads the recommended courses and the beginner chapters together and passes the combined list to the view.
     */
    public void loadCourses() {
        // zip pairs the first emission of each source, so an error from either source goes
        // straight to onError and no list is built.
        Observable.zip(
                ForeignersApiService.INSTANCE.getRecommendCourse(),
                ForeignersApiService.INSTANCE.getCourseChapters("1"),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        // The raw BiFunction receives untyped values, so they are cast in the
                        // order the sources are passed to zip: catalogue first, chapters second.
                        return buildCourseList((RecommendCourseRespData) o, (CourseChapterRespData) o2);
                    }

                    public List<CompositeRecommendCourse> buildCourseList(RecommendCourseRespData courseRespData,
                                                                          CourseChapterRespData chapterRespData) throws Exception {
                        List<CompositeRecommendCourse> result = new ArrayList<>();
                        // A null catalogue or chapter response is skipped rather than failing, so
                        // the result may hold no groups, only one kind, or both.
                        if (courseRespData != null) {
                            categories = courseRespData.list;
                            if (categories != null) {
                                for (CourseCategory cat : categories) {
                                    // Only categories with id 1 and a non-empty course list become
                                    // groups; for example, categories with ids 1, 3 and 5 yield a
                                    // single group built from id 1.
                                    if (cat.id == 1) {
                                        if (cat.list == null || cat.list.size() <= 0) {
                                            continue;
                                        }
                                        CompositeRecommendCourse rc = new CompositeRecommendCourse();
                                        rc.courseId = cat.id;
                                        rc.courseName = cat.name;
                                        rc.recommendList = new ArrayList<>();
                                        // The items are copied into a fresh list, so the group
                                        // does not share the response's list object.
                                        rc.recommendList.addAll(cat.list);
                                        result.add(rc);
                                    }
                                }
                            }
                        }
                        // Chapters become one extra group with fixed id 2 and a fixed display
                        // name, appended after the catalogue groups.
                        if (chapterRespData != null && chapterRespData.chapter_list != null && chapterRespData.chapter_list.size() > 0) {
                            CompositeRecommendCourse rc = new CompositeRecommendCourse();
                            rc.courseId = 2;
                            rc.courseName = "零基础说英语";
                            rc.recommendList = new ArrayList<>();
                            rc.recommendList.addAll(chapterRespData.chapter_list);
                            result.add(rc);
                        }
                        return result;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CompositeRecommendCourse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the shared container so this request can be disposed together
                        // with the presenter's other subscriptions.
                        disposables.add(d);
                        // The view may be gone by the time callbacks run, so every view call is
                        // guarded by this null check.
                        if (getView() != null) {
                            getView().showLoading(true);
                        }
                    }

                    // Called from onNext; delivers the list before hiding the loading indicator,
                    // and does neither if the view is absent.
                    public void showCourses(List<CompositeRecommendCourse> list) {
                        if (getView() != null) {
                            ((RecommendContract.RecommendView) getView()).showRecommendCourses(list);
                            getView().showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is cleared; the view is not given
                        // a list.
                        if (getView() != null) {
                            getView().showLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(List<CompositeRecommendCourse> value) {
                        showCourses(value);
                    }
                });
    }
}
