/*
 * Lets a user search courses by keyword and switch their current course to one of the results.
 * Pressing the keyboard's search action trims the query and sends it to the dictionary search
 * service on an IO thread. The reply arrives on the main thread, replaces the shared course list
 * and refreshes a RecyclerView whose rows mark the course in progress, finished courses and the
 * rest. Tapping a row's study button asks the repository to change course while a progress layout
 * is shown, which EventBus progress events also drive; on success the study screen opens and this
 * activity and any stored previous activity are finished. Network subscriptions are kept in one
 * CompositeDisposable that is cleared on destroy, and touches outside the focused text field hide
 * the soft keyboard.
 */
package com.zaldarel.foreigners.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.ProgressUpdateEvent;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.source.StudyRecordRepository;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.DictionarySearchRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CircularProgressView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on NewBaseActivity; the layout id, view setup, click handling and pre-create hook
 * below are its overrides.
 */
public class SearchCourseActivity extends NewBaseActivity {

    /**
     * Backing list for the adapter, read by bindCourse and getItemCount. A successful search
     * replaces the reference with the response list instead of copying into it, while an empty
     * result or the clear button empties it in place.
     */
    private List<CourseTable> courses = new ArrayList<>();
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView noDataTip;
    private CourseAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Id of the user's last course, set in onPreCreate only when the app's user and last course
     * exist; bindCourse compares each row's course_id to it to choose the in-progress style.
     */
    private String lastCourseId = "";
    /**
     * Static reference to another activity that is finished together with this one when the user
     * leaves for the study screen or the main screen; it is only read here, never assigned.
     */
    public static Activity previousActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_course;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing every tracked subscription stops search and course-change callbacks from
        // touching views after destroy; the null check covers a composite that was never created.
        if (compositeDisposable != null) compositeDisposable.clear();
    }

    @Override
    protected void initViews() {
        // Registers for ProgressUpdateEvent delivery to onEventMainThread, balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        backButton = (ImageView) findViewById(R.id.title_back);
        clearButton = (ImageView) findViewById(R.id.search_edit_clear);
        noDataTip = (TextView) findViewById(R.id.no_data_tip);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        loadingProgress = (CircularProgressView) findViewById(R.id.loading_progress);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text, including text set in
                // code, such as the empty text written by the clear button.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        //键盘监听，当输入完向里面输入一个回车
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //判断输入法的回车键动作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    // Returning true consumes the search action; any other action returns false so
                    // default handling goes on.
                    return true;
                }
                return false;
            }

        });

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the outer courses field directly, so a reassigned list is picked up on
        // the next notifyDataSetChanged.
        adapter = new CourseAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit_clear:
                // Emptying the text alone would leave old rows on screen, so the list is also
                // emptied and the adapter refreshed, and focus goes back to the box for a new
                // query.
                searchEdit.setText("");
                searchEdit.requestFocus();
                courses.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPreCreate() {
        // The composite must exist before any search or course change subscribes, since both add
        // their Disposable to it in onSubscribe.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        if (ForeignersApp.user != null && ForeignersApp.user.last_course != null) {
            lastCourseId = ForeignersApp.user.last_course.course_id;
        }
    }

    private void doSearch() {
        //获取搜索框信息
        String tag = searchEdit.getText().toString().trim();
        // Because the query is trimmed, a query of only spaces counts as empty and shows the
        // prompt toast instead of sending a request.
        if (!TextUtils.isEmpty(tag)) {
            // Runs before searchDictionary, so it acts only on the subscription from the earlier search,
            // not on the new request, which registers later in onSubscribe.
            if (searchDisposable != null) compositeDisposable.remove(searchDisposable);
            // CompositeDisposable.remove also disposes what it removes, so a slower earlier reply
            // can no longer reach showResults and overwrite these results.
            searchDictionary(tag);
        } else {
            Toasts.show("请输入搜索内容");
        }
    }

    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Handle of the most recent search, kept separately so the next search can cancel just that
     * request without touching a course change held in the same composite.
     */
    private Disposable searchDisposable;

    private void searchDictionary(String tag) {
        // The request runs on an IO thread and its callbacks on the main thread, so showResults
        // can change views directly.
        ForeignersApiService.INSTANCE.dictionarySearch(tag)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionarySearchRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before adding, so a later doSearch can find and remove this exact
                        // subscription.
                        searchDisposable = d;
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(DictionarySearchRespData t) {
                        showResults(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed search only shows a toast; the list and the no-data tip keep
                        // whatever the last successful search left.
                        e.printStackTrace();
                        Toasts.show("数据加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showResults(DictionarySearchRespData t) {
                        // If the user emptied the box while the request was in flight, the reply
                        // is dropped so results don't reappear under an empty query.
                        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) return;
                        // Example: a reply with three courses hides the keyboard and the tip and
                        // shows three rows; a reply that is null, has no list or has zero items
                        // empties the list and shows the no-data tip.
                        if (t != null && t.list != null && t.list.size() > 0) {
                            //关闭输入法
                            hideKeyboard(getCurrentFocus());
                            noDataTip.setVisibility(View.GONE);
                            courses = t.list;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (courses != null) courses.clear();
                            adapter.notifyDataSetChanged();
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Switches the user to the given course through the repository, showing the loading layout
     * until the call ends; the Boolean result picks between opening the study screen and an error
     * toast. A null course skips the repository and returns to the main screen, finishing this
     * activity and any stored previous one.
     */
    public void chooseCourse(CourseTable course) {
        if (course != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            StudyRecordRepository.INSTANCE.changeCourse(course).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Added to the composite so leaving the screen mid-change disposes it;
                            // unlike a search, it is not cancelled by the next search.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(Boolean t) {
                            onResult(t);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error message goes both to the analytics event and to the server
                            // log upload before the loading state is cleared.
                            MobclickAgent.onEvent(ForeignersApp.appContext, "E16_A23", e.getMessage());
                            reportLog(e.getMessage());
                            e.printStackTrace();
                            showLoading(false);
                            loadingLayout.setVisibility(View.GONE);
                            Toasts.show("数据加载失败");
                        }

                        @Override
                        public void onComplete() {
                            // In a stream that emits and then completes, onNext runs first, so on
                            // success the study screen has already been started when the layout is
                            // hidden here.
                            loadingLayout.setVisibility(View.GONE);
                            showLoading(false);
                        }

                        public void onResult(Boolean result) {
                            SearchCourseActivity.this.loadingDialog.cancel();
                            if (result) {
                                Toasts.show("数据加载成功");
                                openStudy();
                            } else {
                                Toasts.show("数据加载失败");
                            }
                        }

                    });
        } else {
            Toasts.show("修改计划成功");
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            if (previousActivity != null) previousActivity.finish();
        }
    }

    /**
     * Uploads an error message to the server; this subscription is not added to the composite, the
     * reply is ignored and errors are only printed.
     */
    private void reportLog(String message) {
        ForeignersApiService.INSTANCE.reportLog(message).subscribe(new Observer<RespData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RespData respData) {
                onResponse(respData);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            public void onResponse(RespData respData) {

            }
        });
    }

    private void openStudy() {
        // Finishing this activity and the stored previous one means neither stays in the back
        // stack once the study screen starts.
        startActivity(new Intent(activity, StudyActivity.class));
        activity.finish();
        if (previousActivity != null) previousActivity.finish();
    }

    private LinearLayout loadingLayout;
    private CircularProgressView loadingProgress;
    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so views can
     * be changed here. Only UPDATE actions are handled: a progress above zero shows the layout and
     * sets progress out of 100, so 42.7 becomes 42 of 100, while zero or below hides it.
     */
    public void onEventMainThread(ProgressUpdateEvent event) {
        if (ProgressUpdateEvent.ProgressUpdateAction.UPDATE == event.getAction()){
            if (event.getProgress() > 0) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setProgress((int) event.getProgress(), 100L);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by every row that is not the current course; the course is read back from the button
     * tag set in bindCourse, and a failed cast is printed and ignored.
     */
    private View.OnClickListener studyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CourseTable course = (CourseTable) v.getTag();
                chooseCourse(course);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it, and the press is still dispatched normally so the touched view reacts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                //隐藏键盘
                hideKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle; the bounds are strict, so a touch exactly on an edge counts as outside. Example:
     * a field at left 20, top 100, 300 wide and 50 high spans x 20 to 320 and y 100 to 150, so
     * (100, 120) is inside and (100, 200) is outside.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                //点击EditText的事件，忽略它
                result = false;
            } else {
                //点击到EditText之外的区域，视为同时失去了焦点
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(View v) {
        // The view only supplies the window token for hiding the soft keyboard, so it must not be
        // null.
        InputMethodManager immManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (immManager != null) {
            immManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Holds the views of one course row, looked up once per inflated row so binding does not
     * search the layout again.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        ImageView status;
        TextView wordName;
        TextView wordNum;
        TextView studyButton;
        View divider;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.course_cover);
            status = itemView.findViewById(R.id.course_status);
            wordName = itemView.findViewById(R.id.course_word_name);
            wordNum = itemView.findViewById(R.id.course_word_num);
            studyButton = itemView.findViewById(R.id.course_study);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Plain RecyclerView.Adapter with one view type; onBindViewHolder casts every holder to
     * CourseViewHolder, which holds because createCourseHolder is the only source of holders.
     */
    private class CourseAdapter extends RecyclerView.Adapter{
        Context context;
        LayoutInflater inflater;

        public CourseAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCourseHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCourse((CourseViewHolder) holder, position);
        }

        public CourseViewHolder createCourseHolder(ViewGroup parent, int viewType) {
            return new CourseViewHolder(inflater.inflate(R.layout.item_course_group_liner, parent, false));
        }

        /**
         * Picks one of three row styles in order: the course matching lastCourseId is marked
         * current, with a selected button and no listener; otherwise a completed course offers
         * another pass; any other course offers to start it. Rows are recycled, so each branch
         * sets status visibility, selection and listener explicitly so that nothing carries over
         * from an earlier course.
         */
        public void bindCourse(CourseViewHolder holder, int position) {
            CourseTable course = courses.get(position);
            holder.wordName.setText(course.name);
            holder.wordNum.setText("单词量 " + course.total_words);
            ImageLoader.load(context, course.getImage(), holder.cover, R.mipmap.default_course_cover, 2);
            if (course.course_id.equals(lastCourseId)) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.mipmap.course_studying);
                holder.studyButton.setText("当前学习");
                holder.studyButton.setSelected(true);
                holder.studyButton.setOnClickListener(null);
            } else if(course.complete){
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.mipmap.course_study_complete);
                holder.studyButton.setText("再学一遍");
                holder.studyButton.setSelected(false);
                holder.studyButton.setTag(course);
                holder.studyButton.setOnClickListener(studyClickListener);
            } else {
                holder.status.setVisibility(View.GONE);
                holder.studyButton.setText("学这本");
                holder.studyButton.setSelected(false);
                holder.studyButton.setTag(course);
                holder.studyButton.setOnClickListener(studyClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return courses == null ? 0 : courses.size();
        }
    }
}
