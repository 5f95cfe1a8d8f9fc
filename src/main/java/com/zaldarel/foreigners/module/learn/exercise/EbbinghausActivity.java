/*
 * Shows a review schedule as a list of day rows. Past day records come from the local store, then
 * a row for today, then future rows projected from the words left in the user's course and their
 * daily goal. onPreCreate reads the intent extras and the user's course figures, initViews builds
 * the list behind a header adapter, and onPostCreate fills the rows in a fixed order and then
 * starts a delayed rank check. Pulling down loads older pages in front of the existing rows, using
 * lastStudyTime as the cursor. When opened for a just-completed group, that group's mark plays a
 * scale animation once.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.local.DataCleaner;
import com.zaldarel.foreigners.data.source.local.EbbinghausRecordSource;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.util.CountDownUtil;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.StudyGroupFactory;
import com.zaldarel.foreigners.widget.RankUpdateDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class EbbinghausActivity extends NewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordAdapter listAdapter;
    private HeaderFooterAdapter headerAdapter;
    private EbbinghausHeaderView headerView;
    private RelativeLayout bottomLayout;
    private TextView sureButton;

    /**
     * Rows run oldest first: older pages are inserted at position 0 and projected future rows are
     * appended at the end, so position 0 is always the paging cursor source.
     */
    private List<EbbinghausRecordTable> records;

    /**
     * Rows per pull-down page; a page shorter than this ends paging.
     */
    private final int pageSize = 20;
    private int totalWords;
    private int studiedTotal;
    private int dailyGoals;
    /**
     * study_time of the oldest loaded row, passed to queryBefore; an empty value means there are
     * no more pages.
     */
    private String lastStudyTime;
    /**
     * Set with showBottom and cleared after the first matching bind plays the animation, so
     * rebinding the row does not replay it.
     */
    private boolean pendingScroll;
    /**
     * Filled from the intent extras; bindItemHolder compares them with a row's study_time and with
     * each shown group number as a string.
     */
    private String completeDate;
    private String completeGroupNum;
    private boolean showBottom;

    public static final String completeDateKey = "COMPLETE_DATE_KEY";
    public static final String completeGroupNumKey = "COMPLETE_GROUP_NUM_KEY";

    /**
     * Holds the paging, timer and user-info subscriptions so onDestroy can clear them together.
     */
    protected CompositeDisposable disposables;

    /**
     * disposables is created in initViews, so it may still be null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ebbinghaus;
    }

    @Override
    protected void initViews() {
        // Must exist before onPostCreate calls checkRankUpdate and before any refresh adds a
        // subscription.
        disposables = new CompositeDisposable();

        titleView = findViewById(R.id.title_view);
        titleView.setDivideShow(false);
        titleView.setTitleCenterContent("艾宾浩斯遗忘曲线复习计划表");

        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.c(ForeignersApp.appContext, false));
        // Stays off unless loadRecords finds more stored records than it loaded.
        refreshLayout.setPullDownRefreshEnable(false);

        recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new RecordAdapter(activity);
        // Replaced in initHeader by the header wrapper; listAdapter still owns the rows.
        recyclerView.setAdapter(listAdapter);

        bottomLayout = findViewById(R.id.bottom_layout);
        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(this);

        // Relies on onPreCreate having set showBottom before this runs.
        if (showBottom) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        initHeader();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                finish();
                break;
        }
    }

    @Override
    protected void onPreCreate() {
        completeDate = getIntent().getStringExtra(completeDateKey);
        completeGroupNum = getIntent().getStringExtra(completeGroupNumKey);
        if (!TextUtils.isEmpty(completeGroupNum) && (!TextUtils.isEmpty(completeGroupNum))) {
            showBottom = true;
            pendingScroll = true;
        }
        // Without a user or course these stay 0. buildGroupRecords then counts no learning groups.
        if ((ForeignersApp.user != null) && (ForeignersApp.user.last_course != null)) {
            totalWords = ForeignersApp.user.last_course.total_words;
            studiedTotal = ForeignersApp.user.last_course.studied_total;
            dailyGoals = ForeignersApp.user.daily_goals;
        }
    }

    /**
     * Order matters: loadRecords sets records, addTodayRecord appends after the past rows, and
     * buildGroupRecords appends future rows after today, giving the oldest-to-newest layout.
     */
    @Override
    protected void onPostCreate() {
        loadRecords();
        addTodayRecord();
        buildGroupRecords();

        listAdapter.notifyDataSetChanged();
        checkRankUpdate();
    }

    private void loadRecords() {
        // The six most recent records are reversed below, which puts them in the oldest-first
        // order the adapter and paging expect.
        records = EbbinghausRecordSource.queryRecent(6);
        if ((records != null) && (records.size() > 1)) {
            EbbinghausRecordTable recordTable = EbbinghausRecordSource.queryReviewStartRecord();
            if (recordTable == null) {
                Collections.reverse(records);
            } else {
                String learnTime = recordTable.study_time;
                // When compareDays gives a positive result for the review start date against the
                // last of the six, the list is replaced by every record from the start date
                // onward, used as returned without reversing. A single record needs no reordering.
                if (CountDownUtil.compareDays(learnTime, records.get(records.size() - 1).study_time) > 0) {
                    records = EbbinghausRecordSource.queryFrom(recordTable.study_time);
                } else {
                    Collections.reverse(records);
                }
            }
        }

        long recordCount = EbbinghausRecordSource.count();
        // Example: 30 stored records and 6 loaded turns pull-down on and takes the first row's
        // date as the cursor; 6 stored and 6 loaded ends paging at once.
        if (records != null && recordCount > records.size()) {
            refreshLayout.setPullDownRefreshEnable(true);
            lastStudyTime = records.get(0).study_time;
        } else {
            // all records already loaded
            resetPaging();
        }
    }

    /**
     * If the newest loaded record has a review group number of zero or more, its study_time is
     * rewritten as today's date and saved. A new today record is appended only when the store,
     * checked after that update, has none for today.
     */
    private void addTodayRecord() {
        if (records.size() > 0) {
            EbbinghausRecordTable recordTable = records.get(records.size() - 1);
            if (recordTable.current_review_group_num >= 0) {
                recordTable.study_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // update current day(record)
                EbbinghausRecordSource.update(recordTable);
            }
        }
        // add current day(record)
        if (EbbinghausRecordSource.queryToday() == null) {
            records.add(EbbinghausRecordSource.createToday());
        }
    }

    /**
     * Appends one future row per day, starting tomorrow. Learning days come first, followed by
     * review-only days.
     */
    private void buildGroupRecords() {
        int recordCount = (int) EbbinghausRecordSource.count();
        // Ceiling division: 100 words, 35 studied, 20 per day gives 65/20 = 3, remainder 5, so 4
        // groups. With a dailyGoals of 0 no learning groups are counted.
        int learnGroupCount = (dailyGoals != 0) ? (totalWords - studiedTotal) / dailyGoals : 0;
        if ((dailyGoals != 0) && (totalWords - studiedTotal) % dailyGoals != 0) {
            learnGroupCount += 1;
        }

        // The last stored record supplies the newest learn group number. A learn_group_status of 1
        // takes one day off the learning days, but never below zero.
        int latestLearnGroupCode = 0;
        if (recordCount > 0) {
            EbbinghausRecordTable lasterRecordTable = EbbinghausRecordSource.queryLastRecord();
            latestLearnGroupCode = lasterRecordTable.learn_group_num;
            if ((lasterRecordTable.learn_group_status == 1) && (learnGroupCount > 0)) {
                --learnGroupCount;
            }
        }

        // With no learning days left, the review-only days are 15 minus the reviewed count; a
        // count above 15 makes the bound negative and adds no rows. Otherwise 15 review days
        // follow the learning days.
        int beginGroupCode = (learnGroupCount == 0) ? (int) (15 - EbbinghausRecordSource.countReviewed()) : 15;
        for (int i = 1; i <= (beginGroupCode + learnGroupCount); i++) {
            String reviewDate = CountDownUtil.dateAfterDays(i);
            // Learning days all pass the latest code; each later day passes one less. Example:
            // latest code 10 and 4 learning days gives 19 rows; days 1 to 4 pass 10, day 5 passes
            // 9, and day 19 passes -5.
            if (i > learnGroupCount)
                records.add(StudyGroupFactory.createRecord(recordCount, latestLearnGroupCode - i + learnGroupCount, i, reviewDate));
            else
                records.add(StudyGroupFactory.createRecord(recordCount, latestLearnGroupCode, i, reviewDate));
        }
    }

    private void initHeader() {
        // The wrapper puts the header before the rows, so wrapper positions are offset by the
        // header count; showLoadedRecords relies on this.
        headerAdapter = new HeaderFooterAdapter<RecyclerView.Adapter>(listAdapter);
        headerView = new EbbinghausHeaderView(activity);
        headerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * Each row has five fixed group slots; index i in all three lists refers to the same slot.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView studyTimeText;
        public ImageView todayMark;
        public List<RelativeLayout> groupLayouts;
        public List<TextView> groupNameViews;
        public List<ImageView> groupCompleteViews;

        public RecordViewHolder(View item) {
            super(item);
            itemLayout = item.findViewById(R.id.item_ebbinghaus_layout);
            studyTimeText = item.findViewById(R.id.study_time);
            todayMark = item.findViewById(R.id.current_day);
            groupLayouts = new ArrayList<>();
            groupLayouts.add((RelativeLayout) item.findViewById(R.id.group_1));
            groupLayouts.add((RelativeLayout) item.findViewById(R.id.group_2));
            groupLayouts.add((RelativeLayout) item.findViewById(R.id.group_3));
            groupLayouts.add((RelativeLayout) item.findViewById(R.id.group_4));
            groupLayouts.add((RelativeLayout) item.findViewById(R.id.group_5));
            groupNameViews = new ArrayList<>();
            groupNameViews.add((TextView) item.findViewById(R.id.group_name_1));
            groupNameViews.add((TextView) item.findViewById(R.id.group_name_2));
            groupNameViews.add((TextView) item.findViewById(R.id.group_name_3));
            groupNameViews.add((TextView) item.findViewById(R.id.group_name_4));
            groupNameViews.add((TextView) item.findViewById(R.id.group_name_5));
            groupCompleteViews = new ArrayList<>();
            groupCompleteViews.add((ImageView) item.findViewById(R.id.group_complete_1));
            groupCompleteViews.add((ImageView) item.findViewById(R.id.group_complete_2));
            groupCompleteViews.add((ImageView) item.findViewById(R.id.group_complete_3));
            groupCompleteViews.add((ImageView) item.findViewById(R.id.group_complete_4));
            groupCompleteViews.add((ImageView) item.findViewById(R.id.group_complete_5));
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        public RecordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItemHolder((RecordViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return (records == null) ? 0 : records.size();
        }

        public RecordViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(inflater.inflate(R.layout.item_ebbinghaus_list, parent, false));
        }

        public void bindItemHolder(final RecordViewHolder holder, int position) {
            EbbinghausRecordTable record = records.get(position);
            // Backgrounds alternate by adapter position, so inserting a page in front can change
            // the colour of existing rows on rebind.
            if (position % 2 == 0) {
                holder.itemLayout.setBackgroundColor(EbbinghausActivity.this.getResources().getColor(R.color.window_bg_new));   //偶数项背景色
            } else {
                holder.itemLayout.setBackgroundColor(EbbinghausActivity.this.getResources().getColor(R.color.window_fg_new));   //奇数项背景色
            }
            if (record != null) {
                String day = CountDownUtil.formatDay(record.study_time);
                holder.studyTimeText.setText(day);
                // Only the row whose formatted day is the today label gets the marker and the
                // highlighted date colour.
                if ("今天".equals(day)) {
                    holder.todayMark.setVisibility(View.VISIBLE);
                    holder.studyTimeText.setTextColor(Color.parseColor("#3fba39"));
                } else {
                    holder.todayMark.setVisibility(View.GONE);
                    holder.studyTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                }

                Integer[] groupNums;
                // review_group_num holds comma-separated integers sorted largest first, so
                // "3,10,7" shows as List10, List7, List3. A non-numeric entry makes parseInt
                // throw.
                if (!TextUtils.isEmpty(record.review_group_num)) {
                    String[] groupNumStr = record.review_group_num.split(",");
                    groupNums = new Integer[groupNumStr.length];
                    for (int i = 0; i < groupNumStr.length; i++) {
                        groupNums[i] = Integer.parseInt(groupNumStr[i]);
                    }
                    Arrays.sort(groupNums, Collections.reverseOrder());
                } else {
                    groupNums = new Integer[0];
                }

                int completeIndex = -1;
                // Only the first five sorted numbers are shown. Unused slots are INVISIBLE rather
                // than GONE, so the columns keep their positions.
                for (int index = 0; index < 5; index++) { // 5 list per day
                    if (index < groupNums.length) {// Day Row
                        holder.groupLayouts.get(index).setVisibility(View.VISIBLE);
                    } else {
                        holder.groupLayouts.get(index).setVisibility(View.INVISIBLE);
                        continue;
                    }
                    // List Text
                    SpannableString groupText = new SpannableString("List" + groupNums[index]);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#aaaaaa"));
                    // Greys only the four "List" characters and leaves the number in the default
                    // colour.
                    groupText.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.groupNameViews.get(index).setText(groupText);
                    // complete mark
                    if (!TextUtils.isEmpty(record.complete_group_num) && ("," + record.complete_group_num + ",").contains("," + groupNums[index] + ",")) {
                        holder.groupCompleteViews.get(index).setVisibility(View.VISIBLE);
                        if (("" + groupNums[index]).equals(completeGroupNum)) {// the group that was just completed
                            completeIndex = index;
                        }
                    } else {
                        holder.groupCompleteViews.get(index).setVisibility(View.GONE);
                    }
                }
                // The animation runs only for the row dated completeDate, only when the
                // just-completed group is among its shown slots, and only once.
                if (pendingScroll && completeDate.equals(record.study_time) && completeIndex >= 0) {
                    pendingScroll = false;
                    playCompleteAnimation(holder.groupCompleteViews.get(completeIndex));
                }
            }
        }
    }

    /**
     * Ends paging: clears the cursor and turns pull-down off.
     */
    private void resetPaging() {
        lastStudyTime = "";
        refreshLayout.setPullDownRefreshEnable(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // An empty cursor turns pull-down off for later pulls, but this pull still queries.
        if (TextUtils.isEmpty(lastStudyTime)) {
            refreshLayout.setPullDownRefreshEnable(false);
        }

        Observable.create(new ObservableOnSubscribe<List<EbbinghausRecordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EbbinghausRecordTable>> emitter) {
                // This local list shadows the field. The query runs on the io thread, and the
                // field is only changed on the main thread in showLoadedRecords.
                List<EbbinghausRecordTable> records = EbbinghausRecordSource.queryBefore(lastStudyTime, pageSize);
                if ((records != null) && (records.size() > 1)) {
                    Collections.reverse(records);
                }
                emitter.onNext(records);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<EbbinghausRecordTable>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<EbbinghausRecordTable> value) {
                showLoadedRecords(value);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.b();
            }

            @Override
            public void onComplete() {
                refreshLayout.b();
            }
        });
    }

    public void showLoadedRecords(List<EbbinghausRecordTable> loadedRecords) {
        refreshLayout.b();
        if (loadedRecords != null) {
            if (loadedRecords.size() > 0) {
                records.addAll(0, loadedRecords);
                // The start index is the wrapper count minus the row count, which is the header
                // offset. Example: 5 rows plus 20 loaded gives 26 minus 25, so 20 rows are
                // inserted at 1.
                headerAdapter.notifyItemRangeInserted(headerAdapter.getItemCount() - listAdapter.getItemCount(), loadedRecords.size());
            }

            // A full page moves the cursor to its oldest row, which is its first row after the
            // reverse. For example, 20 rows keeps paging and 12 rows ends it.
            if (loadedRecords.size() < pageSize) {
                // end of list
                resetPaging();
            } else {
                lastStudyTime = loadedRecords.get(0).study_time;
            }
        } else {
            // end of list
            resetPaging();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves load-more unused; only pull-down pages records.
        return false;
    }

    private void checkRankUpdate() {
        // Waits one second, then asks the server for the user. Both subscriptions go into
        // disposables, so they are cleared on destroy.
        disposables.add(Observable.timer(1, TimeUnit.SECONDS).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long value) throws Exception {
                fetchUserInfo(value);
            }

            public void fetchUserInfo(Long useless) {
                ForeignersApiService.INSTANCE.userInfo().observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserTable>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(UserTable value) {
                                showRankUpdate(value);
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

            public void showRankUpdate(UserTable netUser) {
                if ((netUser != null) && (ForeignersApp.user != null)) {
                    // A positive difference means the rank number fell. For example, 120 before
                    // and 100 now shows rank 100 with a rise of 20. A changed segment_rank shows
                    // the level-up dialog instead.
                    int userRankDiff = ForeignersApp.user.stat_detail.user_rank - netUser.stat_detail.user_rank;
                    boolean levelUp = !ForeignersApp.user.stat_detail.segment_rank.equals(netUser.stat_detail.segment_rank);
                    // The user is saved before the isFinishing check, so the store is updated even
                    // when no dialog can be shown.
                    saveUser(netUser);
                    if (isFinishing()) return;
                    if (levelUp) {
                        // show level up
                        new RankUpdateDialog(activity, R.style.common_dialog_style).showLevelUp(netUser.stat_detail.segment_rank).show();
                    } else if (userRankDiff > 0) {
                        new RankUpdateDialog(activity, R.style.common_dialog_style).showRank(netUser.stat_detail.user_rank, userRankDiff).show();
                    }
                }
            }

        }));
    }

    private void saveUser(UserTable netUser) {
        // Save or update the user
        if (ForeignersApp.user != null) { // update user
            // For the same uid, the local daily_goals is kept over the server copy, and the record
            // is updated in place.
            if (netUser.uid.equals(ForeignersApp.user.uid)) {
                netUser.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = netUser;
                UserStore.updateUser(ForeignersApp.user);
            } else {// switch to another user
                // A different uid deletes the old user and clears all local data before saving the
                // new one. The analytics event fires only when the old uid is empty or the text
                // "null".
                if (TextUtils.isEmpty(ForeignersApp.user.uid) || "null".equals(ForeignersApp.user.uid)) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E18_A19", "studyComplete_" + netUser.uid);
                }
                // clean old user data
                UserStore.deleteUser(ForeignersApp.user);
                DataCleaner.clearAll();
                ForeignersApp.user = netUser;
                UserStore.saveUser(ForeignersApp.user);
            }
        } else { // no user before
            ForeignersApp.user = netUser;
            UserStore.saveUser(ForeignersApp.user);
        }
    }

    /**
     * Starts the mark at 2.5 times its size and shrinks it to normal over 800 ms with an
     * accelerating curve. SoundPlayer plays sound 121 at the end.
     */
    private void playCompleteAnimation(View imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleX(2.5f);
        imageView.setScaleY(2.5f);
        AnimatorSet completeAnimatorSet = new AnimatorSet();
        completeAnimatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "scaleX", 2.5f, 1f), ObjectAnimator.ofFloat(imageView, "scaleY", 2.5f, 1f));
        completeAnimatorSet.setDuration(800);
        completeAnimatorSet.setInterpolator(new AccelerateInterpolator(3));
        completeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SoundPlayer.getInstance().play(121);
            }
        });
        completeAnimatorSet.start();
    }

}
