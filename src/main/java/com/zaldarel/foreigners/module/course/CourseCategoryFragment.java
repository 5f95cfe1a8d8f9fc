/*
 * Shows the sub-categories of one course category as a sectioned three-column grid with a tag
 * strip above it, and lets the user pick a course from it as their study plan. loadData fetches
 * the list, handleDictionaryList fills the grid and tags, and the tag strip and the scroll
 * position keep each other in step through the tagScrolling flag. Picking a course runs
 * changeCourse, which reports the plan to the server, resets local course data and preferences,
 * and syncs words. It then checks for words learned elsewhere (resetState when there is progress,
 * loadMasterWords when there is none) and may import them before isFastClick opens StudyActivity.
 * Every request is added to the disposables field, so loadData must run before any later step, and
 * onDestroy disposes them all.
 */
package com.zaldarel.foreigners.module.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.CloseMyCourseAction;
import com.zaldarel.foreigners.data.bean.DictionarySecondCategory;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.source.CourseResponsitory;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.download.DownloadManager;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.DictionaryListRespData;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.section.SectionSpanSizeLookup;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class CourseCategoryFragment extends LazyFragment {

    /**
     * Sub-category list from the latest successful load, shared with the adapter and the tag
     * adapter so list sections and tag indices line up.
     */
    private List<DictionarySecondCategory> categories;
    private CourseGroupAdapter adapter;
    /**
     * Created anew on each loadData call; every later request in this class adds its subscription
     * here, so changeCourse and its follow-ups rely on loadData having run first.
     */
    CompositeDisposable disposables;
    private String categoryId;
    private String categoryName;
    private ProgressBar loadingBar;
    private RecyclerView categoryList;
    /**
     * True while a scroll comes from a tag click, so the scroll listener does not move the tag
     * selection back during that scroll; any touch on the list clears it.
     */
    private boolean tagScrolling;
    /**
     * Tag strip that is hidden when the category has a single sub-category matching categoryId.
     */
    private TagFlowLayout categoryTagLayout;
    /**
     * Stays null until handleDictionaryList builds tags, which syncTagWithPosition checks for.
     */
    private CourseCategoryTagAdapter tagAdapter;
    private boolean isFirstStart;
    private LinearLayout loadFailedLayout;
    private TextView reloadView;

    /**
     * The bundle keys must match those read in initArguments, or the fields there come back null
     * or false.
     */
    public static Fragment newInstance(String categoryId, String categoryName, boolean isFirstStart) {
        Bundle bundle = new Bundle();
        CourseCategoryFragment fragment = new CourseCategoryFragment();
        bundle.putString("category_id_key", categoryId);
        bundle.putString("category_name_key", categoryName);
        bundle.putBoolean("is_first_start", isFirstStart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending network and database work so no callback touches views after
        // destruction.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void initView(View view) {
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        categoryList = (RecyclerView) view.findViewById(R.id.course_category_list);
        // Any touch on the list marks the scroll as user-driven again; returning false leaves the
        // event for the RecyclerView to handle.
        categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tagScrolling = false;
                return false;
            }
        });
        initLoadFailedView(view);
        // The adapter is built before the layout manager because SectionSpanSizeLookup needs it to
        // decide which rows span the full width; isFirstStart must already be set from the
        // arguments.
        adapter = new CourseGroupAdapter(activity);
        adapter.setFirstStart(isFirstStart);
        adapter.setOnItemClickListener(tagClickListener);
        final GridLayoutManager manager = new GridLayoutManager(activity, 3);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        categoryList.setLayoutManager(manager);
        categoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skip syncing while a tag click is driving the scroll, otherwise the intermediate
                // first-visible positions would reselect other tags.
                if (tagScrolling) {
                    return;
                }
                int index = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                syncTagWithPosition(index);
            }
        });
        categoryList.setAdapter(adapter);
        categoryTagLayout = (TagFlowLayout) view.findViewById(R.id.course_category_tag);
        categoryTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Set before scrolling so the onScrolled calls caused by scrollToTag are ignored.
                tagScrolling = true;
                scrollToTag(position);
                return true;
            }
        });
    }

    /*
          * 根据tag点击事件  滚动到相对应的位置显示内容
          * @param  tag 导航下标
          * */
    public void scrollToTag(int tag) {
        // Maps a tag index to the adapter position of its section start.
        int position = adapter.getPositionByTag(tag);
        categoryList.scrollToPosition(position);
        // GridLayoutManager extends LinearLayoutManager, so this cast holds; the offset of 0 pins
        // the section start to the top, which scrollToPosition alone does not guarantee.
        LinearLayoutManager layoutManager = (LinearLayoutManager) categoryList.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);

    }

    /*
     * 子view的点击事件
     * 进行课程更换
     * */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each course cell carries its CourseTable as the view tag; a wrong tag type
                // throws a ClassCastException that is only printed, so the click does nothing.
                CourseTable course = (CourseTable) v.getTag();
                changeCourse(course);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onWidgetClick(View v) {
        // Hides the failure panel before retrying; a new failure shows it again through onError in
        // loadData.
        if (v.getId() == R.id.re_load) {
            onUserVisibleChanged(false);
            loadData();
        }
    }

    /*
          * 根据列表位置同步选中的导航标签
          * @param  position 列表位置
          * */
    public void syncTagWithPosition(int position) {
        if (tagAdapter == null) return;
        // Converts the first visible adapter position to the index of the section it belongs to.
        int tag = adapter.getTagIndex(position);
        // Only changes the selection when it differs, so the many onScrolled calls within one
        // section do not reset the tags over and over.
        if (!categoryTagLayout.getSelectedList().contains(tag)) {
            tagAdapter.setSelectedPositions(new int[]{tag});
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dictionary_category;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        this.categoryId = arguments.getString("category_id_key");
        this.categoryName = arguments.getString("category_name_key");
        this.isFirstStart = arguments.getBoolean("is_first_start");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A fresh container per load, which later requests in the plan-change chain also use.
        disposables = new CompositeDisposable();
        ForeignersApiService.INSTANCE.dictionaryList(categoryId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionaryListRespData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The spinner is shown on subscribe, on the main thread here, and hidden
                        // in onError, onComplete and handleDictionaryList.
                        loadingBar.setVisibility(View.VISIBLE);
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(DictionaryListRespData respData) {
                        handleDictionaryList(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingBar.setVisibility(View.GONE);
                        // Here true means show the load-failed panel with its reload button.
                        onUserVisibleChanged(true);
                    }

                    @Override
                    public void onComplete() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
    }

    public void handleDictionaryList(DictionaryListRespData respData) {
        loadingBar.setVisibility(View.GONE);
        // A null response or list leaves the grid and tags as they were, with only the spinner
        // hidden.
        if (respData != null && respData.list != null) {
            categories = respData.list;
            adapter.setData(categories);
            // Example: categoryId "7" and a list holding just one entry whose secondCategoryId is
            // "7" means the category has no real sub-sections, so the tags are hidden and the
            // adapter lays the list out as a single category.
            if (categories.size() == 1 && categoryId.equals(categories.get(0).secondCategoryId)) {
                categoryTagLayout.setVisibility(View.GONE);
                adapter.setSingleCategory(true);
            } else {
                categoryTagLayout.setVisibility(View.VISIBLE);
                // Tags are rebuilt from the same list as the grid and the first tag is
                // preselected, matching the list's starting scroll position.
                tagAdapter = new CourseCategoryTagAdapter(activity, categories);
                tagAdapter.setSelectedPositions(new int[]{0});
                categoryTagLayout.setAdapter(tagAdapter);
            }
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // Used in this class only to toggle the load-failed panel: true after a load error, false
        // before a reload.
        if (isVisible) {
            loadFailedLayout.setVisibility(View.VISIBLE);
        } else {

            loadFailedLayout.setVisibility(View.GONE);
        }
    }

    private void initLoadFailedView(View view) {
        loadFailedLayout = (LinearLayout) view.findViewById(R.id.load_failed_layout);
        loadFailedLayout.setVisibility(View.GONE);
        reloadView = (TextView) view.findViewById(R.id.re_load);
        // The fragment is the click listener, so taps arrive in onWidgetClick.
        reloadView.setOnClickListener(this);
    }

    /**
     * 修改课程计划
     */
    public void changeCourse(final CourseTable course) {

        // When the chosen course is null, or it is not the first start and the course equals the
        // current plan, nothing is sent to the server: a success toast is shown and MainActivity
        // is opened.
        if (course == null ||
                (!isFirstStart && course.course_id.equals(ForeignersApp.user.last_course.course_id))) {
            //计划没有变化
            Toasts.show("修改计划成功");
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            return;
        }
        // A different analytics event is logged for first-time selection than for a later change.
        if (isFirstStart) {
            MobclickAgent.onEvent(activity, "E01_A08", categoryName + "-" + course.name);
        } else {
            MobclickAgent.onEvent(activity, "E01_A09", categoryName + "-" + course.name);
        }
        // 统计用户选择的学习计划
        Bundle bundle = new Bundle();
        bundle.putString("book_name", course.name);
        AnalyticsManager.INSTANCE.logEvent("Click_Learning_plan_book", bundle);
        loadingDialog.show();
        // Downloads for the old plan are cancelled before switching.
        DownloadManager.getInstance().cancelAll();
        // The flatMap body runs on the io scheduler, so the database and preference resets stay
        // off the main thread, and toasts are posted through runOnUiThread.
        ForeignersApiService.INSTANCE.reportStudyPlan(course.course_id)
                .flatMap(new Function<RespData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(RespData respData) throws Exception {
                        // Only code 1 counts as a server-side success; any other code or a null
                        // response takes the failure branch.
                        if (respData != null && respData.code == 1) { //修改成功
                            // last_course now refers to the chosen course object itself, so
                            // zeroing its counters also changes the object passed in.
                            ForeignersApp.user.last_course = course;
                            ForeignersApp.user.last_course.learn_today = 0;
                            ForeignersApp.user.last_course.studied_total = 0;
                            // 重置本地课程数据和学习进度
                            CourseDao.deleteAllCourses();
                            CourseDao.saveCourse(ForeignersApp.user.last_course);
                            com.zaldarel.foreigners.data.source.database.WordRepository.clearWords();
                            CourseDao.resetTodayProgress();
                            LearnRecordDao.clearDateTemp();
                            // Per-plan group counters and the exercise marker in preferences are
                            // reset so the home and review screens start over for the new plan.
                            PreferenceUtil.put(ForeignersApp.appContext, "home_exercise_num_click", "");
                            PreferenceUtil.put(ForeignersApp.appContext, "learn_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_error_num", 0);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasts.show("修改计划成功,正在加载数据");
                                }
                            });
                            // The stream continues with the repository's word sync, whose Boolean
                            // decides success in handleResult.
                            return CourseResponsitory.INSTANCE.initAndSyncWords(course);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasts.show("修改计划失败");
                                }
                            });
                            // Emits a single false so the observer reports failure through
                            // handleResult.
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                    e.onNext(false);
                                }
                            });
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error anywhere in the chain, including inside the flatMap resets,
                        // only dismisses the dialog and shows the failure toast; nothing navigates
                        // away.
                        loadingDialog.cancel();
                        e.printStackTrace();
                        Toasts.show("数据加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(Boolean aBoolean) {
                        loadingDialog.cancel();
                        if (aBoolean) {
                            // With progress (studied_total nonzero) the learned words are fetched;
                            // without it the mastered-word check runs, which may ask the user to
                            // import them.
                            ForeignersApp.user.last_course = course;
                            Toasts.show("数据加载成功");
                            if (!hasStudied()) {
                                loadMasterWords();//查询是否有已掌握的词
                            } else  {
                                resetState();
                            }
                        } else {
                            // A failure on first start is also logged to analytics with the course
                            // name.
                            if (isFirstStart) {
                                MobclickAgent.onEvent(activity, "E01_A11", course.name);
                            }
                            Toasts.show("数据加载失败");
                        }
                    }
                });
    }

    /**
     * Runs when the new plan already has progress: fetches the word ids learned in this course and
     * removes them from the local repository before studying.
     */
    private void resetState() {
        ForeignersApiService.INSTANCE.learnedList(ForeignersApp.user.last_course.course_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MasterWordResp>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(MasterWordResp courseStudyResponse) {
                        handleLearnedResponse(courseStudyResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the flow still continues to the study screen, without removing
                        // learned words.
                        loadingDialog.cancel();
                        isFastClick();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.cancel();
                    }

                    public void handleLearnedResponse(MasterWordResp masterWordResp) {
                        loadingDialog.cancel();
                        // A null or empty id list has nothing to remove, so the flow goes straight
                        // to studying.
                        if (masterWordResp != null && masterWordResp.word_ids != null && masterWordResp.word_ids.size() > 0) {
                            importWords(masterWordResp.word_ids);
                        } else {
                            isFastClick();
                        }
                    }
                });
    }

    private boolean hasStudied() {//是否有学习进度
        // Reads the counter of the current plan; changeCourse sets it to 0 on success before the
        // word sync runs.
        return ForeignersApp.user.last_course.studied_total != 0;
    }

    /**
     * Opens StudyActivity and finishes the host activity, and MyCourseListActivity if it is open.
     * Every path through a plan change ends here.
     */
    private void isFastClick() {
        startActivity(new Intent(activity, StudyActivity.class));
        activity.finish();
        EventBus.getDefault().post(CloseMyCourseAction.CLOSE);
    }

    /**
     * Runs when the new plan has no progress: asks the server for words already mastered in other
     * courses, then offers to import them.
     */
    private void loadMasterWords() {
        ForeignersApiService.INSTANCE.masterList(ForeignersApp.user.last_course.course_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MasterWordResp>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(MasterWordResp courseStudyResponse) {
                        handleMasterResponse(courseStudyResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.cancel();
                        isFastClick();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.cancel();
                    }

                    public void handleMasterResponse(MasterWordResp masterWordResp) {
                        loadingDialog.cancel();
                        // With at least one id the user is asked; otherwise, as on error, the flow
                        // goes straight to studying.
                        if (masterWordResp != null && masterWordResp.word_ids != null && masterWordResp.word_ids.size() > 0) {
                            showImportDialog(masterWordResp.word_ids);
                        } else {
                            isFastClick();
                        }
                    }
                });
    }

    /**
     * Reports to the server that mastered words are imported into the current plan; it runs
     * alongside importWords, and navigation comes from importWords, not from this request.
     */
    private void importMasterWords() {
        ForeignersApiService.INSTANCE.masterImport(ForeignersApp.user.last_course.course_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(RespData respData) {
                        handleImportResponse(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleImportResponse(RespData respData) {
                    }
                });
    }

    /**
     * Example: 12 ids puts 12 into the message text; the first button skips importing and the
     * second both reports the import and removes the words locally.
     */
    public void showImportDialog(final List<String> wordIds) {
        new CommonDialog(activity, R.style.common_dialog_style)
                .setTitle("温馨提示")
                .setContent("你选择的词书中有" + wordIds.size() + "个单词已经在其他词书中掌握")
                .setOneButton("不导入，重学", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFastClick();
                    }
                })
                .setTwoButton("导入学习记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both calls start at once; only importWords drives the loading dialog and
                        // the move to the study screen.
                        importMasterWords();
                        importWords(wordIds);
                    }
                })
                .show();
    }

    /**
     * Removes the given word ids from the local word repository so they are not studied again.
     */
    private void importWords(List<String> wordIds) {
        /*
         * 导入学习记录
         */
        WordRepository.getInstance()
                .removeWords(wordIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Shares the fragment's container and shows the loading dialog until the
                        // result arrives.
                        disposables.add(disposable);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleImportResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.cancel();
                        isFastClick();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The Boolean result is not checked, so success, failure and error all end by
                    // opening the study screen.
                    public void handleImportResult(Boolean result) {
                        loadingDialog.cancel();
                        isFastClick();
                    }
                });
    }
}
