/*
 * Lists the user's own courses page by page and lets them start, restudy or delete one. The
 * activity is the refresh layout's delegate: its override a reloads page 0 and replaces the list,
 * and b fetches the next page only when the last response reported a non-zero next page. Picking a
 * course asks StudyRecordRepository.changeCourse to switch and opens StudyActivity when it reports
 * data. Deleting removes the row at once and then asks the server to remove the course. Network
 * subscriptions go into disposables, which onDestroy clears, and EventBus delivers download
 * progress and close requests.
 */
package com.zaldarel.foreigners.module.course;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.CloseMyCourseAction;
import com.zaldarel.foreigners.busevent.ProgressUpdateEvent;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.source.StudyRecordRepository;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.NextCourseResp;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CircularProgressView;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseListActivity extends NewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Holds the Disposable of each request made through this activity's observers so that
     * onDestroy can clear them. It is created in initViews, which must run before any request is
     * made.
     */
    protected CompositeDisposable disposables;
    private TitleView titleView;
    private RelativeLayout allCourseLayout;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private CircularProgressView progressView;

    private CourseAdapter courseAdapter;

    /**
     * Backing list read directly by CourseAdapter. It is null until the first page arrives, and
     * the adapter reports zero rows while it is null.
     */
    private List<CourseTable> courses;
    /**
     * Page cursor taken from the server's info.np. 0 is used for the first request and, once a
     * response sets it to 0, means there is no further page to load.
     */
    private long nextPage = 0;
    /**
     * Id of the course the user is studying now, copied from the user's last_course in
     * onPostCreate. The row with this id is drawn as the current course and gets no delete button.
     */
    private String studyingCourseId = "";

    /**
     * The clicked button carries its CourseTable as its plain tag, set in bindItemViewHolder. The
     * cast sits in a try block, so a bad tag only prints a stack trace.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CourseTable table = (CourseTable) v.getTag();
                changeStudyCourse(table);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The row is removed from the list before the server call, so the screen updates without
     * waiting for the reply. The row's position comes from the keyed tag that bindItemViewHolder
     * stores alongside the table.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CourseTable table = (CourseTable) v.getTag();
                if (table != null) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E13_A16");
                    int position = (int) v.getTag(R.id.tag_course_delete_position);
                    removeCourseAt(position);
                    deleteCourse(table);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener dictionaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, DictionaryListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Sends the removal on the io scheduler and receives the reply on the main thread. Neither the
     * reply nor an error changes the screen, so the local removal stays either way.
     */
    private void deleteCourse(CourseTable table) {
        if (table != null) {
            ForeignersApiService.INSTANCE.removeCourse(table.course_id)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(RespData resp) {
                            handleResult(resp);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResult(RespData resp) {
                        }
                    });
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setDivideShow(true);
        titleView.setTitleCenterContent("我的词书");
        titleView.setRightContent("更多词书", dictionaryClickListener);

        allCourseLayout = (RelativeLayout) findViewById(R.id.all_course);
        allCourseLayout.setOnClickListener(dictionaryClickListener);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        progressView = (CircularProgressView) findViewById(R.id.loading_progress);
        progressView.setBackColor(R.color.download_book_back_color);
        // Both ring widths are converted from 2 dp to pixels for the current screen density.
        progressView.setBackWidth(DensityUtils.dp2px(activity, 2.0F));
        progressView.setProgColor(R.color.download_book_prog_color);
        progressView.setProgWidth(DensityUtils.dp2px(activity, 2.0F));

        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        refreshLayout.setPullDownRefreshEnable(false);
        cn.bingoogolapple.refreshlayout.c refreshViewHolder = new cn.bingoogolapple.refreshlayout.c(ForeignersApp.appContext, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        courseAdapter = new CourseAdapter(activity);
        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected void onPostCreate() {
        // The studying course id has to be known before the first bind so the current row is
        // marked. Both user and last_course are checked for null first.
        if (ForeignersApp.user != null && ForeignersApp.user.last_course != null) {
            studyingCourseId = ForeignersApp.user.last_course.course_id;
        }
        refreshCourses();
    }

    public void refreshCourses() {
        refreshLayout.a();
    }

    /**
     * Always restarts from page 0. On success the returned cursor decides whether the load-more
     * view stays shown, and the list is replaced with resp.list. On error the load-more view is
     * hidden and a failure toast is shown.
     */
    @Override
    public void a(BGARefreshLayout layout) {
        nextPage = 0;
        ForeignersApiService.INSTANCE.getMyCourseList(nextPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<NextCourseResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(NextCourseResp resp) {
                        handleResult(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyCourseListActivity.this.refreshLayout.b();
                        MyCourseListActivity.this.refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        MyCourseListActivity.this.refreshLayout.b();
                    }

                    public void handleResult(NextCourseResp resp) {
                        MyCourseListActivity.this.refreshLayout.b();

                        if (resp == null) {
                            return;
                        }
                        // For example, np 2 keeps the load-more view and lets b request page 2
                        // next, while np 0 hides it and b then returns false.
                        if (resp.info != null) {
                            nextPage = resp.info.np;
                            if (nextPage == 0) {
                                MyCourseListActivity.this.refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                MyCourseListActivity.this.refreshLayout.setIsShowLoadingMoreView(true);
                            }
                        }

                        if (courses != null) {
                            courses.clear();
                        } else {
                            courses = new ArrayList<CourseTable>();
                        }
                        courses = resp.list;
                        courseAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean b(BGARefreshLayout layout) {
        if (nextPage == 0) {
            return false;
        }
        loadMoreCourses();
        return true;
    }

    /**
     * Makes the same request as the reload but with the stored cursor, and appends the results
     * instead of replacing the list, so rows keep their page order. An error hides the load-more
     * view without showing a toast.
     */
    private void loadMoreCourses() {
        ForeignersApiService.INSTANCE.getMyCourseList(nextPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<NextCourseResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(NextCourseResp resp) {
                        handleResult(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyCourseListActivity.this.refreshLayout.d();
                        MyCourseListActivity.this.refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        MyCourseListActivity.this.refreshLayout.d();
                    }

                    public void handleResult(NextCourseResp resp) {
                        MyCourseListActivity.this.refreshLayout.d();
                        if (resp == null) {
                            return;
                        }
                        if (resp.info != null) {
                            nextPage = resp.info.np;
                            if (nextPage == 0) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                refreshLayout.setIsShowLoadingMoreView(true);
                            }
                        }

                        MyCourseListActivity.this.courses.addAll(resp.list);
                        MyCourseListActivity.this.courseAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Positions at or past the end are ignored. notifyItemRemoved drops the row, and the range
     * change makes the rows after it rebind, which refreshes the position tags on their delete
     * buttons. For example, removing index 1 of 4 leaves 3 rows, and the rows from index 1 onward
     * are bound again.
     */
    private void removeCourseAt(int position) {
        if (position >= courses.size()) {
            return;
        }
        courses.remove(position);
        courseAdapter.notifyItemRemoved(position);
        courseAdapter.notifyItemRangeChanged(position, courses.size());
    }

    /**
     * True when the studied_total of the user's last course is not zero.
     */
    private boolean hasStudiedWords() {
        return ForeignersApp.user.last_course.studied_total != 0;
    }

    /**
     * With a table, this shows the loading overlay and asks the repository to switch courses off
     * the main thread. A true result opens StudyActivity and finishes this screen, and false shows
     * only a failure toast. A null table skips the switch, shows a toast and opens MainActivity.
     */
    public void changeStudyCourse(CourseTable table) {
        if (table != null) {
            loadingLayout.setVisibility(View.VISIBLE);

            StudyRecordRepository.INSTANCE.changeCourse(table)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Boolean hasData) {
                            handleResult(hasData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure, the message goes to analytics and to the server through
                            // reportLog before the overlay is hidden.
                            MobclickAgent.onEvent(ForeignersApp.appContext, "E16_A23", e.getMessage());
                            reportLog(e.getMessage());

                            e.printStackTrace();

                            showLoading(false);
                            loadingLayout.setVisibility(View.GONE);
                            Toasts.show("数据加载失败");
                        }

                        @Override
                        public void onComplete() {
                            showLoading(false);
                            loadingLayout.setVisibility(View.GONE);
                        }

                        public void handleResult(Boolean hasData) {
                            loadingDialog.cancel();
                            if (hasData) {
                                Toasts.show("数据加载成功");
                                startStudy();
                            } else {
                                Toasts.show("数据加载失败");
                            }
                        }
                    });
        } else {
            Toasts.show("修改计划成功");

            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Uploads an error message without waiting on the result. No schedulers are chosen here, and
     * its subscription is not added to disposables.
     */
    private void reportLog(String errorStr) {
        ForeignersApiService.INSTANCE.reportLog(errorStr).subscribe(new Observer<RespData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RespData respData) {
                handleResult(respData);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(RespData resp) {
            }
        });
    }

    /**
     * Finishing right after starting StudyActivity keeps this list off the back stack once study
     * begins.
     */
    private void startStudy() {
        startActivity(new Intent(activity, StudyActivity.class));
        activity.finish();
    }

    /**
     * Reads the activity's courses field directly, so every swap or change to that list must be
     * followed by a notify call.
     */
    private class CourseAdapter extends RecyclerView.Adapter {
        Context context;
        LayoutInflater inflater;

        public CourseAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public CourseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_my_course, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((CourseViewHolder) holder, position);
        }

        /**
         * Each row takes one of three states, checked in order. The current course shows the
         * studying badge and a selected button with no listener, and it has no delete button. A
         * completed course shows the complete badge and a restudy button. Any other course has no
         * badge and a study button. Both non-current states tag the study and delete buttons with
         * the table, and the delete button also carries its position. Because views are recycled,
         * every branch sets visibility, selection and listener explicitly.
         */
        public void bindItemViewHolder(CourseViewHolder holder, int position) {
            CourseTable table = courses.get(position);
            holder.nameView.setText(table.name);
            holder.wordNumView.setText("单词量 " + table.total_words);
            holder.progressTextView.setText("已学" + table.studied_total);

            ImageLoader.load(context, table.getImage(), holder.coverView, R.mipmap.default_course_cover);

            if (table.course_id.equals(studyingCourseId)) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.mipmap.course_studying);

                holder.studyButton.setText("当前学习");
                holder.studyButton.setSelected(true);
                holder.studyButton.setOnClickListener(null);

                holder.deleteButton.setVisibility(View.GONE);
            } else if (table.complete) {//学习完成
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.mipmap.course_study_complete);

                holder.studyButton.setText("再学一遍");
                holder.studyButton.setSelected(false);
                holder.studyButton.setTag(table);
                holder.studyButton.setOnClickListener(itemClickListener);

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(table);
                holder.deleteButton.setTag(R.id.tag_course_delete_position, position);
                holder.deleteButton.setOnClickListener(deleteClickListener);
            } else {
                holder.statusView.setVisibility(View.GONE);

                holder.studyButton.setText("学这本");
                holder.studyButton.setSelected(false);
                holder.studyButton.setTag(table);
                holder.studyButton.setOnClickListener(itemClickListener);

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(table);
                holder.deleteButton.setTag(R.id.tag_course_delete_position, position);
                holder.deleteButton.setOnClickListener(deleteClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return courses == null ? 0 : courses.size();
        }
    }

    private class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ImageView statusView;
        TextView nameView;
        TextView progressTextView;
        TextView wordNumView;
        TextView studyButton;
        TextView deleteButton;
        View divider;

        public CourseViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.course_cover);
            statusView = (ImageView) view.findViewById(R.id.course_status);
            nameView = (TextView) view.findViewById(R.id.course_name);
            progressTextView = (TextView) view.findViewById(R.id.course_study_progress);
            wordNumView = (TextView) view.findViewById(R.id.course_word_num);
            studyButton = (TextView) view.findViewById(R.id.course_study);
            deleteButton = (TextView) view.findViewById(R.id.course_delete);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * EventBus calls this on the main thread for progress events. A positive progress shows the
     * overlay and sets the ring to that value out of 100, while zero or less hides the overlay.
     * For example, 42.7 is cast to 42 of 100.
     */
    public void onEventMainThread(ProgressUpdateEvent event) {
        if (ProgressUpdateEvent.ProgressUpdateAction.UPDATE == event.getAction()) {
            if (event.getProgress() > 0.0F) {
                loadingLayout.setVisibility(View.VISIBLE);
                progressView.setProgress((int) event.getProgress(), 100L);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregisters from EventBus and clears the subscriptions in disposables, so their callbacks no
     * longer run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * EventBus runs this on a background thread, and it finishes the activity only for the CLOSE
     * action.
     */
    public void onEventBackgroundThread(CloseMyCourseAction action) {
        if (action == CloseMyCourseAction.CLOSE) {
            finish();
        }
    }
}
