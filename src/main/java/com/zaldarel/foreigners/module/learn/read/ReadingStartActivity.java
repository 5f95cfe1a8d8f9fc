/*
 * Start screen for word or sentence reading practice on the signed-in user's last course. The
 * reading list is paged from the API through the refresh delegate methods. a reloads from page 0,
 * b appends the page held in nextPage, and an np of 0 in a response marks the end. Tapping start
 * first makes sure at least numPerGroup items are loaded, loading further pages if needed. It then
 * fetches the word tables for that first group in one request and hands them to ReadingActivity
 * through ReadingWords.words. A RESULT_DONE reply turns the button into a finish button and
 * reloads the list 300 ms later through handler message 3.
 */
package com.zaldarel.foreigners.module.learn.read;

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
import cn.bingoogolapple.refreshlayout.c;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.ReadingWord;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.StudyRecordRepository;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.WordTableCache;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ReadingRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.ExerciseReadingSentenceItemTitleView;
import com.zaldarel.foreigners.widget.ExerciseReadingWordItemTitleView;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词/句子朗读练习的开始页面
 */
public class ReadingStartActivity extends NewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    public static final int REQUEST_READING = 0x01;
    /**
     * onActivityResult compares only the result code with this value, not the request code.
     */
    public static final int RESULT_DONE = 0x02;

    /**
     * Any value other than TYPE_SENTENCE, including a missing extra, runs the screen in word mode.
     */
    public static final String EXTRA_READING_TYPE = "READING_TYPE_KEY";
    public static final String TYPE_WORD = "READING_TYPE_WORD";
    public static final String TYPE_SENTENCE = "READING_TYPE_SENTENCE";

    /**
     * Created in onPostCreate only when a user and a last course exist. Every request observer
     * adds its Disposable here, and onDestroy clears them so callbacks stop once the screen is
     * gone.
     */
    protected CompositeDisposable compositeDisposable;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReadingAdapter adapter;
    private TitleView titleView;
    private String readingType;
    /**
     * Null until the first page arrives, and startReading treats null as no data. handleFirstPage
     * clears and refills it, handleNextPage appends to it, and the adapter reads it on every bind.
     */
    private List<ReadingWord> readingWords;
    private ArrayList<WordTable> wordTables;
    private CourseTable course;
    /**
     * Page cursor taken from each response's np. It is also the page index a sends for the first
     * page, so 0 means both "start" and "no further page": b then returns false and startReading
     * stops loading more.
     */
    private long nextPage;
    /**
     * Group size, defaulting to 15. It is re-read on every resume, so a changed preference applies
     * when the user returns to this screen.
     */
    private int numPerGroup;
    /**
     * Set when start is tapped. handleNextPage calls startReading again while it is set.
     * handleWordTables clears it, and so does a failed word-table or next-page request.
     */
    private boolean waitingToStart;
    private HeaderFooterAdapter headerAdapter;
    private View headerView;
    private TextView startButton;
    /**
     * Handles only message 3, which onActivityResult posts to reload the list after a reading
     * round.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                refreshData();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reading_start;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null){
            compositeDisposable.clear();
        }
        // Drops a pending reload so refreshData never runs after the screen is destroyed.
        handler.removeMessages(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast expects the stored preference to be an Integer.
        numPerGroup = (Integer) PreferenceUtil.get(ForeignersApp.context, "exercise_num_per_group", 15);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setDivideShow(true);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);

        c gaholderView = new c(ForeignersApp.context, true);
        refreshLayout.setRefreshViewHolder(gaholderView);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ReadingAdapter(activity);
        recyclerView.setAdapter(adapter);
        setupHeaderAdapter();

        startButton = (TextView) findViewById(R.id.start_reading);

        // readingType has to be read before this point, because both this label and the header
        // view chosen in setupHeaderAdapter depend on it.
        if (TYPE_SENTENCE.equals(readingType)) {
            startButton.setText("练句子");
        } else {
            startButton.setText("练单词");
        }
        startButton.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.start_reading) {
            // The button text acts as state: after RESULT_DONE it shows the done label and a tap
            // closes the screen, otherwise a tap starts a round.
            if ("完成".equals(((TextView) v).getText())) {
                finish();
            } else {
                startReading();
            }
        }
    }

    @Override
    protected void onPreCreate() {
        readingType = getIntent().getStringExtra(EXTRA_READING_TYPE);
    }

    @Override
    protected void onPostCreate() {
        // With no user or no last course, no disposable container is created and nothing is
        // requested, so the list stays empty.
        if (ForeignersApp.user == null) return;
        course = ForeignersApp.user.last_course;
        if (course == null) return;
        compositeDisposable = new CompositeDisposable();
        refreshData();
    }

    /**
     * One item layout serves both modes. bindItem shows either the word text or the two sentence
     * lines.
     */
    private class ReadingViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView wordText;
        public TextView sentenceEnText;
        public TextView sentenceZhText;
        public View divider;


        public ReadingViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_reading_layout);
            icon = (ImageView) itemView.findViewById(R.id.item_sentence_reading);
            wordText = (TextView) itemView.findViewById(R.id.reading_word);
            sentenceEnText = (TextView) itemView.findViewById(R.id.sentence_en);
            sentenceZhText = (TextView) itemView.findViewById(R.id.sentence_zh);
            divider = itemView.findViewById(R.id.item_exercise_word_divider);

        }
    }


    /**
     * Wrapped by HeaderFooterAdapter in setupHeaderAdapter, so data changes are announced on
     * headerAdapter rather than on this adapter.
     */
    private class ReadingAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;


        public ReadingAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public ReadingViewHolder inflateItemView(ViewGroup parent, int viewType) {
            return new ReadingViewHolder(inflater.inflate(R.layout.item_sentence_reading_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ReadingViewHolder) holder, position);
        }

        public void bindItem(ReadingViewHolder holder, int position) {

            ReadingWord word = readingWords.get(position);
            holder.itemLayout.setTag(word);

            if (word != null) {
                if (TYPE_SENTENCE.equals(readingType)) {
                    holder.sentenceEnText.setText(word.sentence_body);
                    holder.sentenceZhText.setText(word.sentence_interpret);
                    // Sentence items use sentence_pronounce and word items use pronounce. A value
                    // above 0 shows the mastered icon.
                    if (word.sentence_pronounce > 0) {
                        holder.icon.setImageResource(R.mipmap.exercise_master);
                    } else {
                        holder.icon.setImageResource(R.mipmap.exercise_not_master);
                    }
                    // Visibility is set in both branches because holders are recycled between
                    // items. A holder last used for a sentence must hide its sentence lines when
                    // it shows a word.
                    holder.wordText.setVisibility(View.GONE);
                    holder.sentenceEnText.setVisibility(View.VISIBLE);
                    holder.sentenceZhText.setVisibility(View.VISIBLE);
                } else {
                    holder.wordText.setText(word.word_name);
                    if (word.pronounce > 0) {
                        holder.icon.setImageResource(R.mipmap.exercise_master);
                    } else {
                        holder.icon.setImageResource(R.mipmap.exercise_not_master);
                    }
                    holder.wordText.setVisibility(View.VISIBLE);
                    holder.sentenceEnText.setVisibility(View.GONE);
                    holder.sentenceZhText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 before the first page, so the list starts out empty without touching
            // readingWords.
            return readingWords == null ? 0 : readingWords.size();
        }
    }

    private void startReadingActivity() {
        Intent intent = new Intent(activity, ReadingActivity.class);
        if (TYPE_SENTENCE.equals(readingType)) {
            intent.putExtra("READING_TYPE", ReadingType.SENTENCE);
        } else {
            intent.putExtra("READING_TYPE", ReadingType.WORD);
        }
        // The tables reach ReadingActivity through the static ReadingWords.words, not through
        // the intent.
        ReadingWords.words = wordTables;
        // Sent with REQUEST_READING, and the reply is handled in onActivityResult.
        activity.startActivityForResult(intent, REQUEST_READING);
    }


    /**
     * Starts a round, first making sure enough items are loaded. For example, with numPerGroup 15,
     * 10 loaded items and nextPage 2, it loads the next page. handleNextPage appends that page
     * and, seeing waitingToStart, calls this method again. This repeats until at least 15 items
     * are loaded or nextPage is 0, and then fetchWordTables runs.
     */
    private void startReading() {

        if (readingWords == null) {
            Toasts.show("无练习数据");
            return;
        }

        // Set before branching so that handleNextPage knows to continue into another startReading
        // call.
        waitingToStart = true;
        showLoading(true);

        // 已加载的数量不够一组且还有下一页时，先加载更多
        if (numPerGroup > readingWords.size() && nextPage != 0) {
            loadMoreWords();
        } else {
            fetchWordTables();
        }

    }

    /**
     * Called with the whole first page after each reload. It fires one remote request for each
     * word whose cached table is absent, whose mtime is empty, or whose mtime is the literal text
     * "null". Words appended by later pages are not checked here.
     */
    private void cacheMissingWordTables(List<ReadingWord> readingWords) {
        for (ReadingWord rw : readingWords) {
            //如果本地没有单词表的缓存，则发出请求获取单词表
            WordTable wt = WordTableCache.get(rw.wid);
            if (wt == null || TextUtils.isEmpty(wt.mtime) || "null".equals(wt.mtime)) {
                fetchWordTable(rw.wid);
            }
        }
    }

    private void fetchWordTable(String wid) {
        // The subscription joins compositeDisposable, so it is disposed with the screen. Errors
        // from it are ignored.
        StudyRecordRepository.INSTANCE.getWordDetailByIdFromRemote(null, wid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordTable>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(WordTable wordTable) {
                        handleWordTable(wordTable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleWordTable(WordTable wordTable) {

                    }
                });
    }

    /**
     * Requires readingWords to be non-null, which startReading checks first.
     */
    private void fetchWordTables() {


        showLoading(true);

        // The group is the smaller of numPerGroup and the loaded count. With 15 and 40 loaded it
        // takes the first 15. With 15 and 8 loaded and no further page, it takes all 8.
        int count = numPerGroup <= readingWords.size() ? numPerGroup : readingWords.size();

        StringBuilder widBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            ReadingWord rw = readingWords.get(i);
            // Builds text such as "w1,w2,w3," with a trailing comma, which is handed to
            // loadWordListFromServer unchanged.
            widBuilder.append(rw.wid + ",");
        }

        final String wids = widBuilder.toString();

        WordRepository.getInstance().loadWordListFromServer(wids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        handleWordTables(wordTables);
                    }

                    public void handleWordTables(List<WordTable> wordTables) {
                        showLoading(false);
                        waitingToStart = false;
                        // Expects the repository to emit an ArrayList, since the cast fails for
                        // any other List type.
                        ReadingStartActivity.this.wordTables = (ArrayList<WordTable>) wordTables;
                        // A null or empty result shows the no-data toast and does not open
                        // ReadingActivity.
                        if (null != ReadingStartActivity.this.wordTables && ReadingStartActivity.this.wordTables.size() > 0) {
                            ReadingStartActivity.this.startReadingActivity();
                        } else {
                            Toasts.show("无练习数据");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        // Clearing the flag means a later next-page result will not restart this
                        // failed round.
                        waitingToStart = false;
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        // Hides the loading view on completion too, which covers a stream that
                        // completes without emitting.
                        showLoading(false);
                    }

                });
    }

    /**
     * Called from onPostCreate and from handler message 3. The cursor is reset first so that paging
     * restarts from the first page.
     */
    public void refreshData() {
        nextPage = 0;
        refreshLayout.a();
    }

    public void endLoadingMore() {
        refreshLayout.c();
    }

    private void setupHeaderAdapter() {
        headerAdapter = new HeaderFooterAdapter(adapter);
        if (TYPE_SENTENCE.equals(readingType)) {
            headerView = new ExerciseReadingSentenceItemTitleView(activity);
        } else {
            headerView = new ExerciseReadingWordItemTitleView(activity);
        }
        headerAdapter.addHeaderView(headerView);
        // Replaces the plain adapter set in initViews, so the list shows the header view above the
        // items.
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * 下拉刷新：从第一页重新加载
     */
    @Override
    public void a(BGARefreshLayout layout) {
        // With no course, it calls refreshLayout.b() and returns without sending any request.
        if (course == null) {
            refreshLayout.b();
            return;
        }
        // The cursor is reset here as well as in refreshData, because this method requests page 0
        // using nextPage itself.
        nextPage = 0;
        Observable<ReadingRespData> rrd;
        if (TYPE_SENTENCE.equals(readingType)) {
            rrd = ForeignersApiService.INSTANCE.sentenceReadingList(course.course_id, nextPage);
        } else {
            rrd = ForeignersApiService.INSTANCE.wordReadingList(course.course_id, nextPage);
        }
        rrd.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReadingRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ReadingRespData readingRespData) {
                        handleFirstPage(readingRespData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.b();
                        refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.b();
                    }

                    public void handleFirstPage(ReadingRespData rrd) {
                        refreshLayout.b();
                        // The response's np becomes the new cursor, and a value of 0 hides the
                        // load-more view.
                        nextPage = rrd.info.np;
                        if (nextPage == 0) {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            refreshLayout.setIsShowLoadingMoreView(true);
                        }
                        // Reuses the existing list when there is one, so the reload replaces the
                        // old items instead of adding to them.
                        if (readingWords != null) {
                            readingWords.clear();
                        } else {
                            readingWords = new ArrayList<>();
                        }
                        readingWords.addAll(rrd.list);
                        headerAdapter.notifyDataSetChanged();
                        cacheMissingWordTables(readingWords);
                    }
                });
    }

    /**
     * 上拉加载更多，没有下一页时返回 false
     */
    @Override
    public boolean b(BGARefreshLayout layout) {
        // Returns false without sending a request when there is no next page.
        if (nextPage == 0) {
            return false;
        }
        loadMoreWords();
        return true;
    }

    /**
     * Shared by b and startReading. It is only reached with a non-zero nextPage, and that value is
     * set only after a first-page response, so course and readingWords are already present.
     */
    private void loadMoreWords() {

        Observable<ReadingRespData> rrd;
        if (TYPE_SENTENCE.equals(readingType)) {
            rrd = ForeignersApiService.INSTANCE.sentenceReadingList(course.course_id, nextPage);
        } else {
            rrd = ForeignersApiService.INSTANCE.wordReadingList(course.course_id, nextPage);
        }
        rrd.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReadingRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ReadingRespData readingRespData) {
                        handleNextPage(readingRespData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.d();
                        refreshLayout.setIsShowLoadingMoreView(false);
                        // A round waiting on this page is abandoned: the flag is cleared and the
                        // loading view hidden. No error toast is shown.
                        if (waitingToStart) {
                            waitingToStart = false;
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.d();
                    }

                    public void handleNextPage(ReadingRespData nextPageData) {
                        refreshLayout.d();
                        nextPage = nextPageData.info.np;
                        if (nextPage == 0) {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            refreshLayout.setIsShowLoadingMoreView(true);
                        }
                        // New items are appended after the ones already loaded. fetchWordTables
                        // later takes its group from the front of this list.
                        readingWords.addAll(nextPageData.list);
                        headerAdapter.notifyDataSetChanged();
                        if (waitingToStart) {
                            // Continues the round started by the start button. startReading either
                            // loads yet another page or moves on to fetchWordTables.
                            startReading();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_DONE) {
            // The done label makes the next tap close the screen. The message posted next calls
            // refreshData after 300 ms to reload the list from page 0.
            startButton.setText("完成");
            handler.sendEmptyMessageDelayed(3, 300L);
        }
    }
}
