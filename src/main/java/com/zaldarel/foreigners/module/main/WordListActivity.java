/*
 * Shows words in a three-column grid, loaded page by page. When the intent brings ids, each entry
 * of wordIds is one remote wordList request; otherwise the pages come from
 * WordRepository.loadWordRange. The refresh layout drives loading through its delegate: a loads
 * page 0 and replaces the list, and b fetches the next page and appends it. Tapping a cell hands
 * the list to WordViewPagerActivity through the static ExerciseWordCache.words. Every load-more
 * outcome posts LOAD_FINISH over EventBus so the pager's copy grows in step, and the pager's last
 * position comes back through onActivityResult, where the handler scrolls the grid to it.
 */
package com.zaldarel.foreigners.module.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.busevent.LoadMoreEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WordListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView startLearnView;

    private WordListAdapter adapter;
    /**
     * Replaced by each first-page load and appended to by each later page; the adapter reads it
     * directly, and this same list object is handed on through ExerciseWordCache.words.
     */
    private ArrayList<WordTable> wordTables;

    /**
     * Created in initData before the first load; each request adds its Disposable here in
     * onSubscribe, and onDestroy disposes them so pending requests deliver nothing to a destroyed
     * activity.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    //当前页数，用于分页
    private int pageIndex;
    /**
     * Only the local repository path uses this size; a remote page is one wordIds entry, whatever
     * it holds.
     */
    private int pageSize = 30;

    //针对网络请求的wordids参数
    private ArrayList<String> wordIds;

    // Scrolls the list back to the word last shown in the pager
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is sent, from onActivityResult; arg1 is the pager's last position, or -1
            // when the result carried none, which the range check below drops.
            if (msg.what == 0) {
                int currentPostion = msg.arg1;
                if (currentPostion >= 0 && currentPostion <= adapter.getItemCount() - 1) {
                    // For a target past the second cell the grid first jumps to the cell just
                    // before it, so the smooth scroll starts next to the target; e.g. arg1 = 10
                    // jumps to 9 and then slides to 10, while 0 or 1 only slide.
                    boolean needScroll = currentPostion > 1;
                    if (needScroll) {
                        recyclerView.scrollToPosition(currentPostion - 1);
                    }
                    recyclerView.smoothScrollToPosition(currentPostion);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here LoadMoreEvent posts, including those of the pager this screen opens, reach
        // onEventMainThread.
        EventBus.getDefault().register(this, 0);
        setContentView(R.layout.activity_word_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it EventBus keeps a reference to this activity
        // and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void initData() {
        // Must exist before startRefresh below, since every load's onSubscribe adds to it.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // Each entry is passed whole as one page's id argument, so remote page n is
        // wordIds.get(n); a null or empty result sends both loaders to the local repository
        // instead.
        wordIds = TextSplitter.splitIntoGroups(getIntent().getStringExtra("word_ids_key"), 30);
        startRefresh();
    }

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        String title = getIntent().getStringExtra("title_key");
        // Falls back to a fixed title when the intent carries none or an empty one.
        if (TextUtils.isEmpty(title)) {
            title = "已学习";
        }
        titleView.setTitleCenterContent(title);
    }

    @Override
    public void initListeners() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        a_2 viewHolder = new a_2(ForeignersApp.instance, true);
        refreshLayout.setRefreshViewHolder(viewHolder);

        startLearnView = (TextView) findViewById(R.id.start_learn);
        startLearnView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        // Three columns; WordItemHolder divides the screen width by the same three when it sizes
        // the thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new WordListAdapter(activity);
        recyclerView.setAdapter(adapter);

        // This is the same 2dp that WordItemHolder subtracts four times when it sizes a cell, so
        // the two values have to change together.
        GridDividerDecoration gridDividerDecoration = new GridDividerDecoration(DensityUtils.dp2px(activity, 2.0F),
                getResources().getColor(R.color.vocab_bg_color));
        recyclerView.addItemDecoration(gridDividerDecoration);
    }


    @Override
    public void widgetClick(View v) {
        // Passes the loaded list itself, not a copy, through the static ExerciseWordCache.words,
        // and finishes this screen; the exercise is started without a request code, so no result
        // comes back here.
        if (v.getId() == R.id.start_learn) {
            Intent intent = new Intent(activity, ExerciseActivity.class);
            ExerciseWordCache.words = wordTables;
            intent.putExtra("EXERCISE_WORD_LIST_KEY", true);
            // 5 is also the position value onEventMainThread checks for.
            intent.putExtra("EXERCISE_FROM_TYPE", 5);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever its request or result code.
        adapter.notifyDataSetChanged();
        // 1 is the request code WordItemHolder starts the pager with, and 2 is the result code
        // WordViewPagerActivity.finishWithResult sets.
        if (requestCode == 1 && resultCode == 2) {
            int currentPostion = data.getIntExtra("current_word_position", -1);
            Message message = new Message();
            message.what = 0;
            message.arg1 = currentPostion;
            // Delayed by 100 ms so the scroll runs after this callback has returned and the
            // adapter refresh above has been queued.
            handler.sendMessageDelayed(message, 100);
        }
    }

    public void startRefresh() {
        pageIndex = 0;
        refreshLayout.a();
    }

    public void stopLoadMore() {
        refreshLayout.c();
    }

    /**
     * Delegate callback for the first page: it resets pageIndex and replaces the whole list with
     * what arrives.
     */
    @Override
    public final void a(BGARefreshLayout layout) {

        pageIndex = 0;

        Observable<List<WordTable>> abstractSource;
        // With ids, page 0 requests wordIds.get(0); without them the repository's loadWordRange is
        // asked for page 0 with pageSize 30.
        if (wordIds != null && wordIds.size() > 0) {
            abstractSource = ForeignersApiService.INSTANCE.wordList(wordIds.get(pageIndex))
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return toWordTables((WordRespData) o);
                        }

                        public ObservableSource<List<WordTable>> toWordTables(final WordRespData source) {
                            return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<WordTable>> emitter) {
                                    // A non-empty response is emitted once, after
                                    // padWithDistractors and then markVocabFlags; a null or empty
                                    // list completes without a value.
                                    if (source.list != null && source.list.size() > 0) {
                                        List<WordTable> wordTables = WordRepository.getInstance().padWithDistractors(source.list);
                                        emitter.onNext(WordRepository.getInstance().markVocabFlags(wordTables));
                                    } else {
                                        emitter.onComplete();
                                    }
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    });
        } else {
            abstractSource = WordRepository.getInstance().loadWordRange(pageIndex, pageSize);
        }

        // subscribeOn moves the request onto the io scheduler and observeOn brings every callback
        // back to the main thread, where the views are changed.
        abstractSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTableList) {
                        onWordsLoaded(wordTableList);
                    }

                    public void onWordsLoaded(List<WordTable> wordTableList) {
                        refreshLayout.b();
                        // The cast requires the source to emit an ArrayList; the new list replaces
                        // the old one, so a refresh drops every page appended before it.
                        wordTables = (ArrayList<WordTable>) wordTableList;
                        adapter.notifyDataSetChanged();
                        refreshLayout.setIsShowLoadingMoreView(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the old list stays on screen and the load-more view is
                        // hidden.
                        refreshLayout.b();
                        refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        // A remote response without words ends here, so wordTables keeps its
                        // previous contents.
                        refreshLayout.b();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }
                });
    }

    /**
     * Delegate callback for the next page; pageIndex is advanced before the request is built, so
     * it names the page being fetched.
     */
    @Override
    public final boolean b(BGARefreshLayout layout) {

        pageIndex++;
        Observable<List<WordTable>> abstractSource;
        if (wordIds != null && wordIds.size() > 0) {
            String wordIdsStr = "";
            // Past the last id entry no entry is picked and the request goes out with wordIdsStr
            // unchanged; e.g. with 3 entries, the third load-more has pageIndex 3 and takes none.
            if (pageIndex < wordIds.size()) {
                wordIdsStr = wordIds.get(pageIndex);
            }
            abstractSource = ForeignersApiService.INSTANCE.wordList(wordIdsStr)
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return toWordTables((WordRespData) o);
                        }

                        public ObservableSource<List<WordTable>> toWordTables(final WordRespData source) {
                            return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<WordTable>> emitter) {
                                    if (source.list != null && source.list.size() > 0) {
                                        List<WordTable> wordTables = WordRepository.getInstance().padWithDistractors(source.list);
                                        emitter.onNext(WordRepository.getInstance().markVocabFlags(wordTables));
                                    } else {
                                        emitter.onComplete();
                                    }
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    });
        } else {
            // Local path with the advanced index; e.g. the first load-more asks loadWordRange for
            // page 1 with size 30.
            abstractSource = WordRepository.getInstance().loadWordRange(pageIndex, pageSize);
        }

        abstractSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTableList) {
                        appendWords(wordTableList);
                    }

                    public void appendWords(List<WordTable> wordTableList) {
                        // Shared by every outcome; the null passed from onError and onComplete
                        // hides the load-more view and leaves the list untouched.
                        refreshLayout.d();
                        if (wordTableList != null && wordTableList.size() > 0) {
                            // The pager appends the same words on LOAD_FINISH, so grid positions
                            // keep matching pager positions.
                            wordTables.addAll(wordTableList);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }

                        // Posted in every outcome, with null words after a failure or an empty
                        // page, so the pager always clears its loadingMore flag.
                        LoadMoreEvent event = new LoadMoreEvent(LoadMoreEvent.LoadMoreAction.LOAD_FINISH);
                        event.setWords(wordTableList);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failed page is asked for again by the next load-more.
                        pageIndex--;
                        appendWords(null);
                    }

                    // Reached only for an empty page: the sources complete without a value then.
                    @Override
                    public void onComplete() {
                        appendWords(null);
                    }
                });

        return true;
    }

    /**
     * Handles the pager's near-end request. 5 is the EXERCISE_FROM_TYPE this screen gives the
     * pager, so requests carrying other values are ignored. EventBus calls this on the main
     * thread, as it starts the refresh layout's loading.
     */
    public void onEventMainThread(LoadMoreEvent event) {
        if (LoadMoreEvent.LoadMoreAction.LOAD_START == event.getAction()
                && 5 == event.getPosition()) {
            stopLoadMore();
        }
    }


    /**
     * Grid cell whose constructor wires the click that opens the pager and makes the thumbnail
     * square.
     */
    private class WordItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;
        public TextView nameView;
        public TextView translationsView;
        public View selectedBgView;
        public ImageView selectSignView;

        public WordItemHolder(View view) {

            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the pager's start index; the pager indexes its copy of
                    // wordTables with it and returns its last position in onActivityResult.
                    if (wordTables != null
                            && getLayoutPosition() - 1 < wordTables.size()) {
                        Intent intent = new Intent(activity, WordViewPagerActivity.class);
                        ExerciseWordCache.words = wordTables;
                        intent.putExtra("current_word_position", getLayoutPosition());
                        intent.putExtra("EXERCISE_FROM_TYPE", 5);
                        // Request code 1 is what onActivityResult checks for.
                        startActivityForResult(intent, 1);
                    }
                }
            });

            thumbnailView = (ImageView) view.findViewById(R.id.vocab_word_sentence_thumb);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
            // Screen width minus four 2dp gaps (both edges and two between columns), split three
            // ways; e.g. on a 1080 px screen where 2dp is 6 px, (1080 - 24) / 3 = 352 px, used for
            // both width and height.
            int itemW = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 2.0F) * 4) / 3;
            layoutParams.width = itemW;
            layoutParams.height = itemW;
            thumbnailView.setLayoutParams(layoutParams);
            nameView = (TextView) view.findViewById(R.id.vocab_word_name);
            translationsView = (TextView) view.findViewById(R.id.vocab_word_translations);
            selectedBgView = view.findViewById(R.id.vocab_item_selected_bg);
            selectSignView = (ImageView) view.findViewById(R.id.vocab_item_select_sign);
        }
    }


    /**
     * Reads the activity's wordTables field directly, so each change to it is followed by
     * notifyDataSetChanged, as the loaders and onActivityResult do.
     */
    private class WordListAdapter extends RecyclerView.Adapter<WordItemHolder> {
        LayoutInflater inflater;

        public WordListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public WordItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WordItemHolder(inflater.inflate(R.layout.item_vocab_list, parent, false));
        }

        @Override
        public void onBindViewHolder(WordItemHolder holder, int position) {

            WordTable word = wordTables.get(position);
            ArrayList<Sentence> sentenceArrayList = word.sentences;

            // Only the first sentence's thumbnailurl is used; when it is missing or empty, imgUrl
            // keeps its initial value and ImageLoader is still called with it.
            String imgUrl = "";
            if (sentenceArrayList != null && sentenceArrayList.size() > 0) {
                Sentence sentence = sentenceArrayList.get(0);
                if (sentence != null && !TextUtils.isEmpty(sentence.thumbnailurl)) {
                    imgUrl = sentence.thumbnailurl;
                }
            }
            ImageLoader.load(activity, imgUrl, holder.thumbnailView);
            holder.nameView.setText(word.name);
            holder.translationsView.setText(word.getFirstTranslations(false));
            // This screen shows no selection, so both selection views are hidden on every bind,
            // recycled holders included.
            holder.selectedBgView.setVisibility(View.GONE);
            holder.selectSignView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Null until the first page arrives, which gives an empty grid.
            return wordTables == null ? 0 : wordTables.size();
        }
    }
}
