/*
 * Runs the main screen's network and local-database work. Calls arrive through the View2 interface
 * and start RxJava requests to ForeignersApiService. The results are written into the DAO tables,
 * preferences and the global ForeignersApp.user, then reported back through the held Presenter
 * object. The usual startup chain goes from bindDevice to fetchUserInfo, which saves the user on
 * an IO thread; then, on the main thread, it selects the last course, loads VIP products and
 * recommendations, and starts the paged vocab, test-record and course-data syncs. Several methods
 * dereference ForeignersApp.user and its last_course directly, so they expect a loaded user with a
 * last course. Every subscription's Disposable goes into one shared CompositeDisposable, which
 * retry clears.
 */
package com.zaldarel.foreigners.module.main;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.CourseResponsitory;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.MasterWordReportDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.download.DownloadManager;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.NextCourseResp;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.RecommendCourseRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View2 while holding a MainContract.Presenter as its view. The constructor hands
 * itself to that object through receive, so the two reference each other from construction on.
 */
public class MainPresenter implements MainContract.View2 {

    /**
     * Callback target for every result; all UI updates, loading state and navigation requested
     * here go through this object.
     */
    MainContract.Presenter view;

    /**
     * Holds the Disposable of every subscription started in this class, including each page of the
     * paged syncs, so one clear cancels all pending requests together.
     */
    protected CompositeDisposable disposables;

    /**
     * The disposable set is created before receive is called, so any call the receiver makes
     * straight back into this object can already register its subscriptions.
     */
    public MainPresenter(MainContract.Presenter view) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.view.receive(this);
    }

    @Override
    public void retry() {
        // clear disposes every tracked subscription, including paged chains still fetching further
        // pages, but leaves the set usable, so later calls can add new subscriptions.
        disposables.clear();
    }

    @Override
    public void showLoading() {
        // Binding the device is the first step of the startup chain; a success code leads to the
        // user fetch and everything that runs after it.
        bindDevice();
    }

    public void syncPracticeStarsIfEmpty() {
        // The count comes from completed records only, so a table holding only incomplete rows
        // still triggers the star sync.
        long count = LearnRecordDao.countCompletedRecords();
        if (count > 0) {
            //仅仅在记录表为空时才同步
            return;
        }
        syncPracticeStars();
    }

    @Override
    public void hideLoading() {
        // Flags 0, 1, 3 and 51 go through the flag-tagged report and flag 60 through the glossary
        // report; empty groups are skipped inside the upload methods. Each group is deleted
        // locally only after its own success, so the calls are independent and a failure keeps
        // only that group.
        uploadStudyInfo(0, StudyInfoDao.loadStudyInfoByFlag(0));
        uploadStudyInfo(1, StudyInfoDao.loadStudyInfoByFlag(1));
        uploadStudyInfo(3, StudyInfoDao.loadStudyInfoByFlag(3));
        uploadStudyInfo(51, StudyInfoDao.loadStudyInfoByFlag(51));
        uploadGlossaryStudyInfo(StudyInfoDao.loadStudyInfoByFlag(60));
        // Each stored master-word report is sent as its own request. Reports that succeed are
        // deleted, so whatever fails stays stored for the next call.
        List<MasterWordReportTable> reports = MasterWordReportDao.loadMasterWordReports();
        if (reports != null && reports.size() > 0) {
            for (MasterWordReportTable report : reports) {
                uploadMasterAction(report);
            }
        }
    }

    @Override
    public void showCourse(CourseTable last_course) {
        if (last_course == null) {
            return;
        }
        // Today's yyyy-MM-dd string is compared with the stored request date, so the review list
        // loads at most once per calendar day. The date is written before the request, so a failed
        // load is not retried until the date changes.
        String today_course = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String request_review_date = (String) PreferenceUtil.get(ForeignersApp.context, "request_review_date_key", "");
        if (!today_course.equals(request_review_date)) {
            PreferenceUtil.put(ForeignersApp.context, "request_review_date_key", today_course);
            loadReviewList(last_course.course_id, 0);
        }
    }

    @Override
    public void showEmpty() {
        // Without a logged-in user and a last course there is nothing to restart, so no request is
        // made.
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {

            return;
        }
        // The restart time goes to the server with second precision, formatted in the device's
        // default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        ForeignersApiService.INSTANCE
                .repostRestart(ForeignersApp.user.last_course.course_id, today)

                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown as soon as the request is subscribed and is cleared by
                        // whichever of onNext, onError or onComplete runs first.
                        view.setLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleRestartResult(resp);
                    }

                    // On code 1 the local course is rewound: learning words are promoted, today's
                    // progress is reset, study_type is set to 0 and studied_total to the count
                    // from countRemoved. Both values are then saved through CourseDao and the page
                    // reloads. Any other code, or a null response, only shows a network-error
                    // toast and leaves local data unchanged.
                    public void handleRestartResult(RespData resp) {
                        view.setLoading(false);
                        if (resp != null && resp.code == 1) {
                            com.zaldarel.foreigners.data.source.database.WordRepository.promoteLearningWords();
                            CourseDao.resetTodayProgress();
                            ForeignersApp.user.last_course.study_type = 0;
                            ForeignersApp.user.last_course.studied_total = (int) com.zaldarel.foreigners.data.source.database.WordRepository.countRemoved();
                            CourseDao.updateStudyType(ForeignersApp.user.last_course.study_type, ForeignersApp.user.last_course.studied_total);
                            refreshPage();
                        } else {
                            Toasts.show("网络异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only clears the loading state; no toast is shown and local data
                        // stays as it was.
                        view.setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        view.setLoading(false);
                    }
                });
    }

    @Override
    public void onRefreshComplete() {
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            // With no user or no last course, an analytics event records the uid (empty when there
            // is no user). The user is then fetched silently, which saves it without running the
            // follow-up loads that fetchUserInfo triggers.
            String uid = ForeignersApp.user != null ? ForeignersApp.user.uid : "";
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A07", uid);
            fetchUserInfoSilently();
        } else {
            // A course still has words to learn only while it is not flagged complete and
            // master_num is below total_words. For example, 120 of 300 mastered refreshes the
            // page, while 300 of 300, or a course flagged complete, sends the view to the course
            // list.
            if (!ForeignersApp.user.last_course.complete && ForeignersApp.user.last_course.master_num < ForeignersApp.user.last_course.total_words) {
                refreshPage();
            } else {
                view.loadCourses();
            }
        }
    }

    @Override
    public void updateCourse(CourseTable usingCourse) {
        // No course means no assist videos, so the count is reset to 0 without any request.
        if (usingCourse == null) {
            view.setAssistVideoCount(0);
            return;
        }
        ForeignersApiService.INSTANCE
                .practiceList(usingCourse.course_id, 0)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        ExerciseWordRespData resp = (ExerciseWordRespData) o;
                        handlePracticeList(resp);
                    }

                    // Stores right_count_not_master in preferences under exercise_right_num_key
                    // and shows learning_count as the assist video count. A response without
                    // practice_info changes neither.
                    public void handlePracticeList(ExerciseWordRespData resp) {
                        if (resp != null && resp.practice_info != null) {
                            PreferenceUtil.put(ForeignersApp.context, "exercise_right_num_key", resp.practice_info.right_count_not_master);
                            view.setAssistVideoCount(resp.practice_info.learning_count);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void showError() {
        // Asks for the course that follows the current last course, read directly from
        // ForeignersApp.user, so a user with a last course must already be loaded.
        ForeignersApiService.INSTANCE.getNextCourse(ForeignersApp.user.last_course.course_id)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.setLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        NextCourseResp resp = (NextCourseResp) o;
                        handleNextCourse(resp);
                    }

                    // An empty or missing list means there is no next course, and the view is sent
                    // to VIP products instead; otherwise only the first entry is passed to
                    // saveCourse.
                    public void handleNextCourse(NextCourseResp resp) {
                        view.setLoading(false);
                        if (resp == null || resp.list == null || resp.list.size() <= 0) {
                            view.loadVipProducts();
                        } else {
                            view.saveCourse(resp.list.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        view.setLoading(false);
                    }
                });
    }

    @Override
    public void showCourseInfo(CourseTable course) {
        // Pending downloads of the previous course are cancelled before the switch begins.
        DownloadManager.getInstance().cancelAll();
        ForeignersApiService.INSTANCE.reportStudyPlan(course.course_id)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return toInitObservable((RespData) o);
                    }

                    // A failed plan report yields an observable that emits false and never
                    // completes, so the subscriber shows the failure toast and onComplete does not
                    // run. On success, the old course's local state is wiped and replaced before
                    // the word sync starts: the course rows, words, today's progress, date temp
                    // records and the group and error-pool numbers. A sync that later fails
                    // therefore finds the old course's local data already removed.
                    public ObservableSource<Boolean> toInitObservable(RespData resp) {
                        if (resp == null || resp.code != 1) {
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                    emitter.onNext(false);
                                }
                            });
                        }
                        //更新用户中的last_course数据
                        ForeignersApp.user.last_course = course;
                        // The passed course object itself becomes last_course, so zeroing
                        // learn_today and studied_total here also changes the caller's course
                        // instance.
                        ForeignersApp.user.last_course.learn_today = 0;
                        ForeignersApp.user.last_course.studied_total = 0;
                        CourseDao.deleteAllCourses();
                        //保存课程信息
                        CourseDao.saveCourse(ForeignersApp.user.last_course);
                        com.zaldarel.foreigners.data.source.database.WordRepository.clearWords();
                        CourseDao.resetTodayProgress();
                        LearnRecordDao.clearDateTemp();
                        PreferenceUtil.put(ForeignersApp.context, "home_exercise_num_click", "");

                        //切换课程后清空上次的组号和错词池编号
                        PreferenceUtil.put(ForeignersApp.context, "learn_current_group_num", 0);
                        PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", 0);
                        PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", 0);

                        // The Boolean emitted by initAndSyncWords is what handleLoadResult
                        // receives.
                        return CourseResponsitory.INSTANCE.initAndSyncWords(course);
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.setLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleLoadResult(result);
                    }

                    // After a successful load, hasStudied picks the next step. A nonzero
                    // studied_total fetches the learned list so those words can be removed locally
                    // first; otherwise the mastered list is fetched for the view to show.
                    public void handleLoadResult(Boolean result) {
                        view.setLoading(false);
                        if (result) {
                            ForeignersApp.user.last_course = course;
                            Toasts.show("数据加载成功");

                            if (hasStudied()) {
                                //之前学习过
                                loadLearnedList();
                            } else {
                                loadMasterList();
                            }
                        } else {
                            Toasts.show("数据加载失败");
                        }
                    }

                    // Errors from either the plan report or the word sync end here, with the same
                    // failure toast as a false result.
                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        e.printStackTrace();
                        Toasts.show("数据加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void showNetworkError() {
        ForeignersApiService.INSTANCE.
                masterImport(ForeignersApp.user.last_course.course_id)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleMasterImport(resp);
                    }

                    public void handleMasterImport(RespData respData) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void showWordList(List<String> data) {
        // Removes the given word ids locally and then opens the course detail, whether the removal
        // succeeded or failed, so this step always ends on the course page.
        WordRepository.getInstance().removeWords(data)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        view.setLoading(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        Boolean removeResult = (Boolean) o;
                        handleRemoveResult(removeResult);
                    }

                    public void handleRemoveResult(Boolean removeResult) {
                        view.setLoading(false);
                        showCourseDetail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        showCourseDetail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows at most one VIP product on the home page; an empty or missing product list shows
     * nothing.
     */
    public void loadVipProduct() {
        ForeignersApiService.INSTANCE.getVipProductList()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        VipProductRespData result = (VipProductRespData) o;
                        handleVipProducts(result);
                    }

                    public void handleVipProducts(VipProductRespData result) {
                        if (result == null || result.product_list == null || result.product_list.size() <= 0) {
                            return;
                        }
                        // The first product in list order whose promote block has
                        // home_page_display equal to 1 wins, and products without promote are
                        // skipped. For example, with products [no promote, display 0, display 1,
                        // display 1], the third is shown and the loop stops.
                        for (VipProduct product : result.product_list) {
                            if (product.promote == null) {
                                continue;
                            }
                            if (product.promote.home_page_display == 1) {
                                view.showVipProduct(product);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the recommended category list to the view exactly as received; only a null response
     * is skipped, so a null list inside a response is still passed on.
     */
    private void loadRecommendCourses() {
        ForeignersApiService.INSTANCE.getRecommendCourse()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RecommendCourseRespData resp = (RecommendCourseRespData) o;
                        handleRecommendCourses(resp);
                    }

                    public void handleRecommendCourses(RecommendCourseRespData resp) {
                        if (resp != null) {
                            view.showCategories(resp.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches practice-star dates and stores them as learn records on an IO thread before
     * switching to the main thread. The test-record sync then starts from 0 regardless of what the
     * response contained.
     */
    private void syncPracticeStars() {
        ForeignersApiService.INSTANCE.getPracticeStarList()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PracticeStarResp>() {
                    @Override
                    public void accept(PracticeStarResp resp) throws Exception {
                        saveStarRecords(resp);
                    }

                    // Each date becomes one LearnRecordTable marked as an exercise with its goal
                    // complete, and all of them are saved in a single saveRecords call. An empty
                    // or missing list saves nothing.
                    public void saveStarRecords(PracticeStarResp resp) {
                        if (resp == null || resp.list == null || resp.list.size() <= 0) {
                            return;
                        }
                        List<LearnRecordTable> records = new ArrayList<>();
                        for (String date : resp.list) {
                            LearnRecordTable record = new LearnRecordTable();
                            record.exercise_type = true;
                            record.is_complete_goal = true;
                            record.test_date = date;
                            records.add(record);
                        }
                        LearnRecordDao.saveRecords(records);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleSyncResult(resp);
                    }

                    public void handleSyncResult(RespData resp) {
                        loadTestRecord(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pages through test records: each page's list is passed to completeRecords, and a nonzero
     * info.np starts a separate request for that page with its own disposable. A dateTS of 0
     * requests the first page.
     */
    private void loadTestRecord(long dateTS) {
        ForeignersApiService.INSTANCE
                .testRecord(dateTS)

                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return toTestRecordObservable((TestRecordRespData) o);
                    }

                    // Emits false when another page was requested and true otherwise. A first page
                    // with nonzero np gives false and starts the next request; the page that
                    // answers np 0, or one without info, gives true and ends the chain.
                    public ObservableSource<Boolean> toTestRecordObservable(TestRecordRespData respData) {
                        if (respData != null && respData.list != null) {
                            LearnRecordDao.completeRecords(respData.list);
                            if (respData.info != null && respData.info.np != 0) {
                                loadTestRecord(respData.info.np);
                                return Observable.just(false);
                            }
                        }
                        return Observable.just(true);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleTestResult(result);
                    }

                    public void handleTestResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one flag's pending rows as a JSON array, with the flag sent as a decimal string;
     * nothing is sent for a null or empty list.
     */
    private void uploadStudyInfo(final int flag, List<StudyInfoTable> studyInfoTable) {
        if (studyInfoTable == null || studyInfoTable.size() <= 0) {
            return;
        }
        ForeignersApiService.INSTANCE
                .reportStudyInfo(flag + "", GsonUtils.toJson(studyInfoTable))

                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleStudyInfoReported(resp);
                    }

                    // On code 1 the flag's rows are deleted and the user is fetched again. Each
                    // successful flag therefore triggers its own fetchUserInfo and the full
                    // follow-up load, so one hideLoading can start up to four of them.
                    public void handleStudyInfoReported(RespData resp) {
                        if (resp != null && resp.code == 1) {
                            StudyInfoDao.deleteStudyInfoByFlag(flag);
                            fetchUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uploads the flag 60 rows through the glossary endpoint. Unlike uploadStudyInfo, success here
     * does not fetch the user again.
     */
    private void uploadGlossaryStudyInfo(List<StudyInfoTable> studyGlossaryTable) {
        if (studyGlossaryTable == null || studyGlossaryTable.size() <= 0) {
            return;
        }
        ForeignersApiService.INSTANCE
                .reportGlossaryStudyInfo(GsonUtils.toJson(studyGlossaryTable))

                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleGlossaryReported(resp);
                    }

                    public void handleGlossaryReported(RespData resp) {
                        // Flag 60 rows are deleted only when code is 1. Any other code or an
                        // error leaves them for the next call.
                        if (resp != null && resp.code == 1) {
                            StudyInfoDao.deleteStudyInfoByFlag(60);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the report's course id and word id to masterAction with the value "1"; a null report
     * sends nothing.
     */
    private void uploadMasterAction(final MasterWordReportTable report) {
        if (report == null) {
            return;
        }
        ForeignersApiService.INSTANCE
                .masterAction(report.course_id, report.word_id, "1")

                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleMasterActionReported(resp);
                    }

                    public void handleMasterActionReported(RespData resp) {
                        // A report is deleted only when code is 1. Otherwise it stays stored and
                        // is sent again the next time hideLoading runs.
                        if (resp != null && resp.code == 1) {
                            MasterWordReportDao.deleteMasterWordReport(report);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void refreshPage() {
        view.refreshData();
    }

    /**
     * Saves the fetched user on an IO thread inside doOnNext, before the main-thread observer
     * runs, so createSyncObserver already sees the updated ForeignersApp.user. A null user only
     * records an analytics event and is not saved.
     */
    private void fetchUserInfo() {
        ForeignersApiService.INSTANCE
                .userInfo()

                .observeOn(Schedulers.io())
                //同步保存当前用户信息
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable user) throws Exception {
                        handleUser(user);
                    }

                    public void handleUser(UserTable user) {
                        if (user != null) {
                            saveUserInfo(user);
                        } else {
                            MobclickAgent.onEvent(ForeignersApp.context, "E07_A07", "user==null");
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSyncObserver());
    }

    /**
     * Performs the same fetch and save as fetchUserInfo, but its main-thread observer does nothing
     * with the user, so none of the follow-up loads run.
     */
    private void fetchUserInfoSilently() {
        ForeignersApiService.INSTANCE
                .userInfo()

                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable user) throws Exception {
                        handleSilentUser((user));
                    }

                    public void handleSilentUser(UserTable user) {
                        if (user != null) {
                            saveUserInfo(user);
                        } else {
                            MobclickAgent.onEvent(ForeignersApp.context, "E07_A07", "user==null");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        UserTable user = (UserTable) o;
                        handleSilentUser(user);
                    }

                    public void handleSilentUser(UserTable user) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Merges a fetched user into the global one. Same uid and same last course id: the fetched
     * user replaces the stored one but keeps the local daily_goals, and the row is updated.
     * Anything else counts as a switch, including the same uid on a different course or either
     * side lacking a last course: words, the old user row and all learn records are deleted and
     * the new user is saved. For example, stored uid u1 on course c1 and fetched uid u1 on course
     * c2 takes the switch path.
     */
    private void saveUserInfo(UserTable user) {
        // A fetched user without a last course is logged to analytics but is still saved below.
        if (user.last_course == null) {
            MobclickAgent.onEvent(ForeignersApp.context, "E07_A07", user.uid + "_saveUserInfo");
        }
        if (ForeignersApp.user != null) {
            if (user.uid.equals(ForeignersApp.user.uid)
                    && user.last_course != null
                    && ForeignersApp.user.last_course != null
                    && user.last_course.course_id.equals(ForeignersApp.user.last_course.course_id)) {
                user.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = user;
                UserDao.updateUser(ForeignersApp.user);
            } else {
                MobclickAgent.onEvent(ForeignersApp.context, "E07_A10", user.uid + "_" + ForeignersApp.user.uid);
                //切换用户, 清空所有数据
                com.zaldarel.foreigners.data.source.database.WordRepository.clearWords();
                UserDao.deleteUser(ForeignersApp.user);
                LearnRecordDao.deleteAllLearnRecords();
                ForeignersApp.user = user;
                UserDao.saveUser(ForeignersApp.user);
            }
        } else {
            // With no user in memory there is nothing to compare or clear, so the fetched user is
            // simply stored.
            ForeignersApp.user = user;
            UserDao.saveUser(ForeignersApp.user);
        }
    }

    /**
     * Runs on the main thread after saveUserInfo has finished. showLastCourse must come after the
     * save because it reads ForeignersApp.user.last_course, which the save has just replaced.
     */
    private Observer<UserTable> createSyncObserver() {
        return new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(UserTable user) {
                handleSyncUser(user);
            }

            public void handleSyncUser(UserTable user) {
                //保存完用户信息之后在更新上课信息到view
                showLastCourse();

                loadVipProduct();

                //首页分类推荐课程
                loadRecommendCourses();

                if (user != null) {
                    syncPracticeStarsIfEmpty();
                    updateCourseData();
                    //加载词汇表 每天只在第一次运行时更新
                    loadVocabListOncePerDay();

                    // A user with zero total study minutes is sent to the view's onPay only once.
                    // The preference flag defaults to true and is set to false before the call, so
                    // later runs skip this even if the minutes are still zero.
                    if (user.stat_detail != null && user.stat_detail.total_study_minutes == 0) {
                        //没有学习过，第一次进入
                        boolean courseCategoryListFirstLoad = (boolean) PreferenceUtil.get(ForeignersApp.context, "start_course_category_list_key", true);
                        if (courseCategoryListFirstLoad) {
                            PreferenceUtil.put(ForeignersApp.context, "start_course_category_list_key", false);
                            view.onPay();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Reads ForeignersApp.user without a check, so it relies on a user having been set before it
     * is called.
     */
    private void showLastCourse() {
        view.selectCourse(ForeignersApp.user.last_course);
    }

    /**
     * 同步词汇表
     * 每天更新一次词汇表
     */
    private void loadVocabListOncePerDay() {
        // The date is stored before the load starts, so a failed or cancelled sync is not retried
        // until the date changes.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String asyn_vocab_list_date = (String) PreferenceUtil.get(ForeignersApp.context, "async_vocab_list_date", "");
        if (today.equals(asyn_vocab_list_date)) {
            //当天已经同步过
            return;
        }
        PreferenceUtil.put(ForeignersApp.context, "async_vocab_list_date", today);
        loadVocabList(0);
    }

    /**
     * Loads one vocab page and saves its list. Paging is driven by info.np, and each further page
     * is started as its own subscription from inside flatMap.
     */
    private void loadVocabList(long np) {
        ForeignersApiService.INSTANCE
                .vocabList(np)

                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return toVocabObservable((WordRespData) o);
                    }

                    public ObservableSource<Boolean> toVocabObservable(WordRespData resp) {
                        // When the server answers np 1, the server count against the local vocab
                        // count decides whether and where to continue. With count 200 and 95
                        // stored, page is 95 / 30 = 3 and page 3 is requested. With 45 stored,
                        // page is 1 and page 1 is requested. With 200 or more stored, paging
                        // stops.
                        if (resp.info.np == 1) {
                            long local_count = VocabDao.countVocab();
                            if (resp.info.count > local_count) {
                                // 按本地已有数量（每页 30 条）推算续传页码
                                int page = (int) (local_count / 30);
                                if (page > 1) {
                                    loadVocabList(page);
                                } else {
                                    loadVocabList(1);
                                }
                            }
                        } else if (resp.info.np != 0) {
                            loadVocabList(resp.info.np);
                        }
                        // The page's list is saved in every branch, including pages that also
                        // start a further request.
                        return WordRepository.getInstance()
                                .saveVocabWords(resp.list);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleVocabSaved(result);
                    }

                    public void handleVocabSaved(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Brings local words in line with the user's last course. With words stored, a full re-sync
     * runs only when the stored course's file key differs from the last course's. With no words,
     * the master-word sync runs. Equal keys, or a missing stored or last course, start nothing.
     */
    private void updateCourseData() {
        if (ForeignersApp.user == null) {
            return;
        }
        Observable<Boolean> dataObservable = null;
        if (com.zaldarel.foreigners.data.source.database.WordRepository.countAllWords() > 0) {
            // 有生词数据
            CourseTable usingCourse = CourseDao.loadCourse();
            if (usingCourse != null && ForeignersApp.user.last_course != null && !usingCourse.getFileKey().equals(ForeignersApp.user.last_course.getFileKey())) {
                //配置文件与本地数据库不一致 更新数据库
                dataObservable = CourseResponsitory.INSTANCE
                        .initAndSyncWords(ForeignersApp.user.last_course, true);
            }
        } else {
            //无生词数据
            dataObservable = CourseResponsitory.INSTANCE
                    .initAndSyncMasterWords(ForeignersApp.user.last_course);
        }
        // A null observable means no update was chosen, so nothing is subscribed and no loading
        // state is shown.
        if (dataObservable != null) {
            dataObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Loading and the updating toast appear at subscription time, before
                            // any data arrives.
                            view.setLoading(true);
                            Toasts.show("正在更新数据");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Object o) {
                            Boolean result = (Boolean) o;
                            handleUpdateResult(result);
                        }

                        public void handleUpdateResult(Boolean result) {
                            // The stored course takes the new file info only on a true result.
                            // Loading is cleared either way.
                            if (result) {
                                Toasts.show("数据更新成功");
                                CourseDao.updateCourseFile(ForeignersApp.user.last_course);
                            }
                            view.setLoading(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setLoading(false);
                        }

                        @Override
                        public void onComplete() {
                            view.setLoading(false);
                        }
                    });
        }
    }

    /**
     * Loads one page of review words for course_id: id 0 is the first page, and each nonzero
     * info.np starts the next page as a separate request.
     */
    private void loadReviewList(final String course_id, final long id) {
        ForeignersApiService.INSTANCE
                .reviewList(course_id, id)

                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {

                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return toReviewObservable((WordRespData) o);
                    }

                    // The reset happens at most once per sync chain, because later pages carry a
                    // nonzero id. An empty first answer keeps the current review progress.
                    public ObservableSource<Boolean> toReviewObservable(WordRespData resp) {
                        //当前为首次请求 并且请求到了数据
                        if (id == 0 && resp != null && resp.list != null && resp.list.size() > 0) {
                            com.zaldarel.foreigners.data.source.database.WordRepository.resetReviewProgress();
                        }
                        if (resp.info.np != 0) {
                            loadReviewList(course_id, resp.info.np);
                        }
                        // Each page is saved with the flag true, including pages that also start a
                        // further request.
                        return WordRepository
                                .getInstance()
                                .saveWords(resp.list, true);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleReviewSaved(result);
                    }

                    public void handleReviewSaved(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void bindDevice() {
        ForeignersApiService.INSTANCE
                .bindDevice()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        RespData resp = (RespData) o;
                        handleBindResult(resp);
                    }

                    // Codes 1, 2 and 11 count as a bound device and continue to the user fetch;
                    // any other code or a null response calls the view's loadMore. A request error
                    // reaches neither branch.
                    public void handleBindResult(RespData resp) {
                        if (resp != null && (resp.code == 1 || resp.code == 2 || resp.code == 11)) {
                            fetchUserInfo();
                        } else {
                            view.loadMore();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * A nonzero studied_total on the current last course counts as studied. After a course switch
     * this decides between the learned list and the master list.
     */
    private boolean hasStudied() {
        return ForeignersApp.user.last_course.studied_total != 0;
    }

    private void showCourseDetail() {
        view.changeCourse(ForeignersApp.user.last_course);
    }

    /**
     * Fetches mastered word ids for the current last course. An empty answer or an error goes
     * straight to the course detail; otherwise the ids go to the view's showKeywords.
     */
    private void loadMasterList() {
        ForeignersApiService.INSTANCE
                .masterList(ForeignersApp.user.last_course.course_id)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        view.setLoading(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        MasterWordResp masterResp = (MasterWordResp) o;
                        handleMasterList(masterResp);
                    }

                    public void handleMasterList(MasterWordResp masterResp) {
                        view.setLoading(false);
                        if (masterResp == null || masterResp.word_ids == null || masterResp.word_ids.size() <= 0) {
                            showCourseDetail();
                        } else {
                            view.showKeywords(masterResp.word_ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        showCourseDetail();
                    }

                    @Override
                    public void onComplete() {
                        view.setLoading(false);
                    }
                });
    }

    /**
     * Fetches learned word ids. Non-empty ids go through showWordList, which removes them locally
     * and then opens the course detail; an empty answer or an error opens the detail at once.
     */
    private void loadLearnedList() {
        ForeignersApiService.INSTANCE
                .learnedList(ForeignersApp.user.last_course.course_id)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        view.setLoading(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        MasterWordResp learnResp = (MasterWordResp) o;
                        handleLearnedList(learnResp);
                    }

                    public void handleLearnedList(MasterWordResp learnResp) {
                        view.setLoading(false);
                        if (learnResp == null || learnResp.word_ids == null || learnResp.word_ids.size() <= 0) {
                            showCourseDetail();
                        } else {
                            showWordList(learnResp.word_ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false);
                        showCourseDetail();
                    }

                    @Override
                    public void onComplete() {
                        view.setLoading(false);
                    }
                });
    }
}
