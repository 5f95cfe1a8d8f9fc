/*
 * Shows the words due for review in the user's last course and starts a practice or pronunciation
 * session on the first group of them. Pull-to-refresh fetches page 0 from the server, using the
 * reading list or the practice list depending on the exercise type passed in the intent. Load-more
 * appends later pages, and nextPage carries the paging state between the two. The start button may
 * first load more pages until a group is filled, then reads that group's words from the local
 * store and hands them to the next screen through a static holder. When that screen returns result
 * code 2, correct counts, the course-complete flag and the header are updated, and a delayed
 * message reloads the list.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.a_2;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.ExerciseWord;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.module.more.ExerciseTypeSettingActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.net.resp.PracticeInfo;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.ExerciseReadingWordItemTitleView;
import com.zaldarel.foreigners.widget.ExerciseStartHeaderView;
import com.zaldarel.foreigners.widget.ExerciseWordItemTitleView;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始复习的页面
 */
public class ExerciseStartActivity extends NewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Message codes for the handler: review statistics for the header, the result of a finished
     * exercise, and a request to reload the list.
     */
    private final static int UPDATE_REVIEW_DATA = 1;
    private final static int UPDATE_LISTEN_COUNT = 2;
    private final static int SHOW_START_BTN = 3;

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    protected CompositeDisposable disposables;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter headerAdapter;
    private WordAdapter adapter;
    private ExerciseStartHeaderView headerView;
    private View itemTitleView;
    private TextView startButton;
    private CourseTable course;
    private PracticeInfo practiceInfo;

    // 所有需要复习的单词列表
    private List<ExerciseWord> exerciseWords;
    // 从本地数据库中加载的本组复习单词
    private ArrayList<WordTable> wordTables;
    // 下一页的页码，0为第一页；加载后为0表示没有更多数据
    private long nextPage;
    // 分组后每组练习单词的数目
    private int groupSize;
    // 等待开始复习
    private boolean pendingStart = false;
    // 开始的复习方式（发音或练习）
    private String startType;
    // 现在的复习类型（听写、阅读）
    private String exerciseType;

    /**
     * Every message here is posted with a delay of 300 or 500 ms, so each handler branch runs
     * later on the main thread. That is why the header view is null-checked before it is used.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_REVIEW_DATA:
                    // Stored even when null, because onActivityResult reads practiceInfo to decide
                    // whether the course is now complete.
                    practiceInfo = (PracticeInfo) msg.obj;
                    if (practiceInfo != null && headerView != null) {
                        headerView.setmPracticeInfo(practiceInfo);
                    }
                    break;
                case UPDATE_LISTEN_COUNT:
                    CompleteInfo info = (CompleteInfo) msg.obj;
                    if (info != null && headerView != null) {
                        headerView.setExerciseResult(info);
                    }
                    break;
                // Reloads the list from page 0 and does not touch the button. It is posted after
                // an exercise screen returns.
                case SHOW_START_BTN:
                    initPresenter();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_start;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a value changed while another screen was in front applies when
        // the user comes back. The default group size is 15.
        groupSize = (int) PreferenceUtil.get(ForeignersApp.context, "exercise_num_per_group", 15);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        // The title's right button opens the exercise type settings screen, marked as opened from
        // this page.
        titleView.setRightButton(R.mipmap.exercise_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExerciseTypeSettingActivity.class);
                intent.putExtra("from_type_key", "from_type_exercise_start");
                activity.startActivity(intent);
            }
        });
        titleView.setDivideShow(false);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new a_2(ForeignersApp.context, true));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The bare adapter is set first and then replaced in setupRecycler by the header-wrapping
        // adapter. The wrapper is the one that later receives notifyDataSetChanged.
        adapter = new WordAdapter(activity);

        recyclerView.setAdapter(adapter);
        setupRecycler();
        startButton = (TextView) findViewById(R.id.start_exercise);
        // Relies on exerciseType having been set in onPreCreate. setupRecycler and the adapter's
        // layout choice depend on the same value.
        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
            startButton.setText("练发音");
        } else {
            startButton.setText("开始复习");
        }
        startButton.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.start_exercise) {
            if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
                startType = "EXERCISE_START_TYPE_READING";
            } else {
                startType = "EXERCISE_START_TYPE_EXERCISE";
            }
            // After an exercise returns result code 2 the label becomes 完成, so a second press
            // closes the screen instead of starting again.
            if ("完成".equals(((TextView) v).getText())) {
                finish();
            } else {
                startStudy();
            }

        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        // Any value other than EXERCISE_TYPE_READING, including a missing extra, selects the
        // dictation/practice mode everywhere in this class.
        exerciseType = getIntent().getStringExtra("EXERCISE_TYPE_KEY");
    }

    @Override
    protected void onPostCreate() {
        // With no user or no last course, disposables stays null and no refresh is started.
        if (ForeignersApp.user == null) {
            return;
        }
        course = ForeignersApp.user.last_course;
        if (course == null) {
            return;
        }

        // Must exist before the first subscription, because every observer's onSubscribe adds its
        // disposable here. It is disposed in onDestroy.
        disposables = new CompositeDisposable();

        initPresenter();
    }

    private void openExercise() {
        Intent intent = new Intent(activity, ExerciseActivity.class);
        // The words are handed over through a static cache rather than an intent extra. Request
        // code 1 is used, and result code 2 is handled in onActivityResult.
        ExerciseWordCache.words = wordTables;
        intent.putExtra("EXERCISE_WORD_LIST_KEY", true);
        intent.putExtra("EXERCISE_FROM_TYPE", 1);
        activity.startActivityForResult(intent, 1);
    }

    private void openReading() {
        Intent intent = new Intent(activity, ReadingActivity.class);
        intent.putExtra("READING_TYPE", ReadingType.WORD);
        ReadingWords.words = wordTables;
        // Records an analytics event before the reading screen opens.
        MobclickAgent.onEvent(ForeignersApp.context, "E08_A01", "复习单词列表页");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Needs exerciseWords from a finished refresh. If fewer words are loaded than one group and
     * the server has more pages, it loads the next page first; loadMoreWords calls back here while
     * pendingStart is set. Pages therefore keep loading until a group fits or nextPage reaches 0.
     * For example, with groupSize 15, 10 words loaded and nextPage 1, page 1 is fetched; if 20
     * words are then loaded, the first 15 are started.
     */
    private void startStudy() {
        if (exerciseWords == null) {
            Toasts.show("无复习数据");
            return;
        }

        pendingStart = true;
        showLoading(true);

        if (groupSize > exerciseWords.size() && 0 != nextPage) {
            loadMoreWords();
        } else {
            loadWordsAndStart();
        }

    }

    private void loadWordsAndStart() {
        // Takes the smaller of groupSize and the number of loaded words. For example, a group size
        // of 15 with 8 words loaded gives 8.
        int size = groupSize;

        if (exerciseWords.size() > groupSize) {
            size = groupSize;
        } else {
            size = exerciseWords.size();
        }
        // A view over the first size entries of exerciseWords, passed to the repository to read
        // the matching local word records.
        List<ExerciseWord> list = exerciseWords.subList(0, size);
        WordRepository.getInstance().loadExerciseWords(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordList) {
                        onWordsLoaded(wordList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears pendingStart so that a later load-more does not start a session
                        // the user no longer waits for.
                        showLoading(false);
                        pendingStart = false;
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Hides loading and opens the screen chosen by startType, which widgetClick
                    // set before startStudy ran. An empty or null result only shows a toast.
                    public void onWordsLoaded(List<WordTable> list) {
                        showLoading(false);
                        pendingStart = false;

                        // The cast requires the emitted list to be an ArrayList, since wordTables
                        // is declared with that type.
                        wordTables = (ArrayList<WordTable>) list;
                        if (wordTables == null || wordTables.size() <= 0) {
                            Toasts.show("无复习数据");
                            return;
                        } else {
                            if ("EXERCISE_START_TYPE_READING".equals(startType)) {
                                openReading();
                            } else if ("EXERCISE_START_TYPE_EXERCISE".equals(startType)) {
                                openExercise();
                            }
                        }
                    }
                });
    }

    /**
     * Called from onPostCreate and from the SHOW_START_BTN message. It resets paging before the
     * refresh so the list is rebuilt from the first page.
     */
    public void initPresenter() {
        nextPage = 0L;
        // 触发下拉刷新，获取数据
        refreshLayout.a();
    }

    /**
     * In reading mode only the column-title row is added as a header. In the other mode the
     * statistics header goes first and the column-title row follows. The header view is created in
     * both modes, so handler updates never find it null.
     */
    private void setupRecycler() {
        headerAdapter = new HeaderFooterAdapter<WordAdapter>(adapter);
        headerView = new ExerciseStartHeaderView(activity);
        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
            itemTitleView = new ExerciseReadingWordItemTitleView(activity);
        } else {
            headerAdapter.addHeaderView(headerView);
            itemTitleView = new ExerciseWordItemTitleView(activity);
        }
        headerAdapter.addHeaderView(itemTitleView);
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * 当下拉的时候刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Without a course the refresh is ended at once and no request is made.
        if (course == null) {
            refreshLayout.b();
            return;
        }
        // A refresh always restarts from page 0, and its response replaces the loaded list rather
        // than appending to it.
        nextPage = 0L;
        Observable<ExerciseWordRespData> load = null;
        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
            load = ForeignersApiService.INSTANCE.practiceReadingList(course.course_id, nextPage);
        } else {
            load = ForeignersApiService.INSTANCE.practiceList(course.course_id, nextPage);
        }

        load.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExerciseWordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ExerciseWordRespData data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 读取网络的数据失败时，显示错误信息
                        refreshLayout.b();
                        refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.b();
                    }

                    // Reading responses carry the next page number in info, others in
                    // practice_info. The load-more footer is shown only while another page exists.
                    public void handleResponse(ExerciseWordRespData respData) {
                        refreshLayout.b();
                        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
                            nextPage = respData.info.np;
                        } else {
                            nextPage = respData.practice_info.np;
                        }
                        if (0 == nextPage) {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            refreshLayout.setIsShowLoadingMoreView(true);
                        }

                        // The same list object is reused, because the adapter reads the
                        // exerciseWords field directly on every bind and count.
                        if (exerciseWords != null) {
                            exerciseWords.clear();
                        } else {
                            exerciseWords = new ArrayList<ExerciseWord>();
                        }

                        // 如果用户已经学习完所有的单词,而且服务端的学习数小于课程总数,则需要进行掌握词同步
                        if (course.studied_total >= course.total_words
                                && respData.practice_info != null
                                && respData.practice_info.learning_count < course.total_words) {
                            // Runs on its own thread and is not awaited, so filling the list below
                            // goes on at once. For example, with 300 total words, studied_total
                            // 300 and learning_count 280, the sync runs; with learning_count 300
                            // it does not.
                            syncMasterWords();
                        }

                        exerciseWords.addAll(respData.list);
                        headerAdapter.notifyDataSetChanged();

                        // 延迟更新头部的复习信息
                        Message msg = new Message();
                        msg.what = UPDATE_REVIEW_DATA;
                        msg.obj = respData.practice_info;
                        // The header update goes through the handler, which also stores
                        // practiceInfo for the completion check in onActivityResult.
                        handler.sendMessageDelayed(msg, 500);
                    }
                });
    }

    /**
     * 当加载更多的时候
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells the layout there is nothing more to load. Returning true means a
        // page request has started.
        if (0 == nextPage) {
            return false;
        }
        loadMoreWords();
        return true;
    }

    /**
     * Fetches the page in nextPage and appends it to the loaded words. It serves both the user's
     * load-more gesture and startStudy's top-up for a pending start.
     */
    private void loadMoreWords() {
        Observable<ExerciseWordRespData> load = null;
        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
            load = ForeignersApiService.INSTANCE.practiceReadingList(course.course_id, nextPage);
        } else {
            load = ForeignersApiService.INSTANCE.practiceList(course.course_id, nextPage);
        }
        load.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExerciseWordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ExerciseWordRespData data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.d();

                        refreshLayout.setIsShowLoadingMoreView(false);
                        // A failed load cancels a pending start and shows an error. A plain
                        // load-more failure only hides the footer.
                        if (pendingStart) {
                            pendingStart = false;
                            showLoading(false);
                            Toasts.show("加载数据失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.d();
                    }

                    public void handleResponse(ExerciseWordRespData respData) {
                        refreshLayout.d();

                        if ("EXERCISE_TYPE_READING".equals(exerciseType)) {
                            nextPage = respData.info.np;
                        } else {
                            nextPage = respData.practice_info.np;
                        }
                        if (0 == nextPage) {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            refreshLayout.setIsShowLoadingMoreView(true);
                        }

                        // Appends to the list created by the refresh, so a refresh has to have
                        // completed before any load-more.
                        exerciseWords.addAll(respData.list);
                        headerAdapter.notifyDataSetChanged();

                        // Goes back into startStudy, which checks the group size again and either
                        // loads another page or starts the session.
                        if (pendingStart) {
                            startStudy();
                        }
                    }
                });
    }

    /**
     * Reads the locally removed words on a plain thread and joins their word_id values with a
     * trailing comma; for example ids 12 and 34 give "12,34,". It then posts them to masterAction
     * with "1". The response is received but not acted on.
     */
    private void syncMasterWords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WordTable> removedWords = com.zaldarel.foreigners.data.source.database.WordRepository.getRemovedWords();
                StringBuilder removedIds = new StringBuilder();

                if (removedWords != null && removedWords.size() > 0) {

                    for (WordTable t : removedWords) {
                        removedIds.append(t.word_id + ",");
                    }
                }

                // When no removed words exist the string stays empty and no request is sent.
                if (TextUtils.isEmpty(removedIds.toString())) {
                    // 无掌握词数据
                    return;
                }

                ForeignersApiService.INSTANCE.masterAction(course.course_id, removedIds.toString(), "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RespData>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(RespData data) {
                                onSyncResult(data);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            public void onSyncResult(RespData data) {
                            }
                        });
            }
        }).start();
    }


    /**
     * The row's tag is set in bindHolder. The word is looked up by wid in the local database, and
     * no detail page opens when it is missing.
     */
    private View.OnClickListener wordClickListener = new View.OnClickListener() { // 点击查看单词详情
        @Override
        public void onClick(View v) {
            ExerciseWord exerciseWord = (ExerciseWord) v.getTag();
            if (exerciseWord != null) {
                WordTable word = com.zaldarel.foreigners.data.source.database.WordRepository.getWordById(exerciseWord.wid);
                if (word != null) {
                    Intent intent = new Intent(activity, WordDetailActivity.class);
                    intent.putExtra("detail_word_key", word);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 updates this screen. In that case data has to be non-null, because
        // its extra is read straight away.
        if (resultCode == 2) {
            startButton.setText("完成");
            CompleteInfo info = (CompleteInfo) data.getSerializableExtra("EXERCISE_RESULT_KEY");
            // The reload fires after 300 ms and replaces exerciseWords with server data, so the
            // local count changes below last only until then.
            handler.sendEmptyMessageDelayed(SHOW_START_BTN, 300);

            if (info != null) {
                // Each correct id increments right on the first matching loaded word and flags it
                // as updated. Ids not in the loaded list are skipped, and an id listed twice
                // counts twice.
                for (int index = 0; index < info.rightIds.size(); index++) { // 修改单词听写的进度
                    String id = info.rightIds.get(index);

                    for (ExerciseWord word : exerciseWords) {
                        if (word.wid.equals(id)) {
                            word.right++;
                            word.rateUpdate = true;
                            break;
                        }
                    }
                }

                if (practiceInfo != null) {
                    // 如果掌握总数达到课程总数，则标记课程完成
                    if (practiceInfo.master_words_count + info.masterNum >= course.total_words) {
                        ForeignersApp.user.last_course.complete = true;
                        CourseDao.markCourseComplete();
                    }
                }

                Message msg = new Message();
                msg.what = UPDATE_LISTEN_COUNT;
                msg.obj = info;
                // The header shows the exercise result 500 ms later, after the 300 ms reload has
                // already been started.
                handler.sendMessageDelayed(msg, 500);
            }
        }
    }

    private class WordAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {
        LayoutInflater inflater;

        /**
         * Indexed by the correct-answer count, from 0 to 4.
         */
        private int[] rightNumIcons = new int[]{
                R.mipmap.exercise_right_num_0,
                R.mipmap.exercise_right_num_1,
                R.mipmap.exercise_right_num_2,
                R.mipmap.exercise_right_num_3,
                R.mipmap.exercise_right_num_4,};

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ExerciseViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * viewType is ignored. The row layout depends only on the exercise mode, and both layouts
         * must contain every id the view holder looks up.
         */
        public ExerciseViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = null;
            if ("EXERCISE_TYPE_READING".equals(exerciseType)) { // 口语练习的单词记录布局
                view = inflater.inflate(R.layout.item_exercise_reading_word_list, parent, false);
            } else { // 听写的单词布局
                view = inflater.inflate(R.layout.item_exercise_word_list, parent, false);
            }
            return new ExerciseViewHolder(view);
        }

        /**
         * Tags the row with its word for the click listener. Each of spell, listen and pronounce
         * shows the mastered icon when it is greater than 0.
         */
        public void bindHolder(ExerciseViewHolder holder, int position) {
            ExerciseWord exerciseWord = exerciseWords.get(position);
            holder.layout.setTag(exerciseWord);
            if (exerciseWord != null) {
                holder.wordName.setText(exerciseWord.word_name);
                setRightNumIcon(holder, exerciseWord.right);
                if (exerciseWord.spell > 0) {
                    holder.spellIcon.setImageResource(R.mipmap.exercise_master);
                } else {
                    holder.spellIcon.setImageResource(R.mipmap.exercise_not_master);
                }

                if (exerciseWord.listen > 0) {
                    holder.listeningIcon.setImageResource(R.mipmap.exercise_master);
                } else {
                    holder.listeningIcon.setImageResource(R.mipmap.exercise_not_master);
                }

                if (exerciseWord.pronounce > 0) {
                    holder.readingIcon.setImageResource(R.mipmap.exercise_master);
                } else {
                    holder.readingIcon.setImageResource(R.mipmap.exercise_not_master);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (exerciseWords == null) {
                return 0;
            }
            return exerciseWords.size();
        }

        /**
         * 根据答对次数设置图标，最多4次
         */
        private void setRightNumIcon(ExerciseViewHolder holder, int rightNum) {
            // Counts above 4 all use the last icon; for example, 7 correct answers shows icon 4.
            int num = rightNum;
            if (num > 4) {
                num = 4;
            }
            holder.rightNumIcon.setImageResource(rightNumIcons[num]);
        }
    }


    /**
     * Holds one row's views. Every row's layout shares wordClickListener, which reads the word
     * back from the layout's tag.
     */
    private class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView wordName;
        public ImageView rightNumIcon, listeningIcon, spellIcon, readingIcon;
        public View devider;

        public ExerciseViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_exercise_layout);
            wordName = (TextView) view.findViewById(R.id.item_exercise_word_name);
            rightNumIcon = (ImageView) view.findViewById(R.id.item_exercise_right_num);


            listeningIcon = (ImageView) view.findViewById(R.id.item_exercise_listening);
            spellIcon = (ImageView) view.findViewById(R.id.item_exercise_spell);
            readingIcon = (ImageView) view.findViewById(R.id.item_exercise_reading);
            devider = view.findViewById(R.id.item_exercise_word_divider);
            layout.setOnClickListener(wordClickListener);
        }
    }

}
