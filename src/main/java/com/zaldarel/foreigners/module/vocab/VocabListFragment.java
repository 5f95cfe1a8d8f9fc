/*
 * Shows one type of saved word list as a three-column grid that pages in 30 words at a time and
 * supports multi-select deletion. The refresh layout calls back into a(BGARefreshLayout) and
 * b(BGARefreshLayout), which load page 0 or the next page from WordRepository (error words when
 * exerciseFromType is 3, vocab words otherwise) and write into the shared wordList and pageIndex.
 * EventBus events and a main-thread Handler let other screens trigger a reload, load more, or
 * scroll back to a word. Edit mode keeps selection flags on each WordTable, and deleteSelected
 * removes the flagged words remotely and locally, or only locally for type 3.
 */
package com.zaldarel.foreigners.module.vocab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.LoadMoreEvent;
import com.zaldarel.foreigners.busevent.VocabRefreshAction;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.module.main.GridDividerDecoration;
import com.zaldarel.foreigners.module.main.WordViewPagerActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.Toasts;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh layout's delegate so that layout can call a(BGARefreshLayout) and
 * b(BGARefreshLayout) on this fragment.
 */
public class VocabListFragment extends LazyFragment implements BGARefreshLayout.a {

    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * Current contents of the grid; null until the first load returns, replaced by a reload and
     * extended by each later page.
     */
    private ArrayList<WordTable> wordList;
    /**
     * Holds every subscription started here so onDestroy can dispose of all of them at once.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    private int pageSize = 30;
    /**
     * Index of the next page to request. 0 means no page is loaded yet, or the last page came back
     * empty, and b() then refuses to load more.
     */
    private int pageIndex;
    private boolean editMode;
    /**
     * True after selectAll or after a tap selects the last unselected word; applySelection uses it
     * to pre-select words from pages loaded later.
     */
    private boolean allSelected;
    /**
     * Running count of selected words, used by the item click handler to detect when every word is
     * selected.
     */
    private int selectedCount;
    /**
     * Chooses the data source and the delete path: 3 uses error words and ErrorWordDao, any other
     * value uses vocab words and the API.
     */
    private int exerciseFromType;

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WordAdapter adapter;

    /**
     * The argument key written here is the one initArguments reads, and the item click handler
     * forwards the same key to WordViewPagerActivity.
     */
    public static Fragment newInstance(int exerciseType) {
        Bundle args = new Bundle();
        Fragment fragment = new VocabListFragment();
        args.putInt("EXERCISE_FROM_TYPE", exerciseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // torn down and rebuilt within one fragment lifetime.
        EventBus.getDefault().register(this, 0);
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new a_2(ForeignersApp.instance, true));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers destruction before initView has created the container.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void initView(View contentView) {
        // Created before any load can subscribe, since every Observer's onSubscribe adds to this
        // container.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        noDataImage = (ImageView) contentView.findViewById(R.id.no_data_img);
        noDataText = (TextView) contentView.findViewById(R.id.no_data_tv);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_list);
        // Three columns; the thumbnail width in WordViewHolder is computed for the same column
        // count.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new WordAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The 5dp divider here matches the 5dp gap the thumbnail width calculation subtracts four
        // times.
        GridDividerDecoration decoration = new GridDividerDecoration(DensityUtils.dp2px(activity, 5.0F), getResources().getColor(R.color.translucent));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        exerciseFromType = arguments.getInt("EXERCISE_FROM_TYPE");
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vocab;
    }

    @Override
    protected void loadData() {
        // Each lazy load starts over from page 0 rather than appending.
        resetState();
    }


    /**
     * Runs on the main thread, as it starts the refresh layout's loading. Only a LOAD_START event
     * whose position equals this list's exerciseFromType is acted on, so lists for other types
     * ignore it.
     */
    public void onEventMainThread(LoadMoreEvent event) {
        if (isDetached()) {
            return;
        }
        if (LoadMoreEvent.LoadMoreAction.LOAD_START.equals(event.getAction()) && exerciseFromType == event.getPosition()) {
            isFastClick();
        }
    }

    /**
     * This runs off the main thread, so the reload goes through the handler instead of
     * touching views here.
     */
    public void onEventBackgroundThread(VocabRefreshAction action) {
        if (isDetached()) {
            return;
        }
        if (VocabRefreshAction.REFRESH_ACTION == action ) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    // what 0: scroll to the position in arg1, what 1: reload the list
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = msg.arg1;
                    if (position >= 0 && position <= (adapter.getItemCount()-1)) {
                        if (position > 1) {
                            recyclerView.scrollToPosition(position - 1);
                        }
                        recyclerView.smoothScrollToPosition(position);
                    }
                    break;
                case 1:
                    resetState();
                    break;
            }
        }

    };

    /**
     * Clears the page index before calling refreshLayout.a(), so a load that starts from here
     * requests page 0.
     */
    public void resetState() {
            pageIndex = 0;
            refreshLayout.a();
    }

    public int initPresenter() {
        return exerciseFromType;
    }

    /**
     * Only calls refreshLayout.c(); onEventMainThread calls it when a matching LOAD_START event
     * arrives.
     */
    public void isFastClick() {
        refreshLayout.c();
    }


    /**
     * Loads page 0 and replaces the whole list. Every outcome calls refreshLayout.b(); an empty or
     * null result shows the empty view and hides the load-more view, while a non-empty result sets
     * pageIndex to 1 and shows it again.
     */
    @Override
    public void a(BGARefreshLayout refreshLayout) {
        pageIndex = 0;

        (exerciseFromType == 3 ?
                WordRepository.getInstance().loadErrorWords(pageIndex, pageSize) : WordRepository.getInstance().loadVocabWords(pageIndex, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so a request still running when the fragment is destroyed is
                        // disposed instead of calling back into dead views.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> list) {
                        onWords(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VocabListFragment.this.refreshLayout.b();
                        VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        VocabListFragment.this.refreshLayout.b();
                        VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    public void onWords(List<WordTable> list) {
                        VocabListFragment.this.refreshLayout.b();
                        // With an empty result the list becomes an empty ArrayList rather than
                        // null, so getItemCount, selectAll and deleteSelected all see zero words.
                        if (list == null || list.size() <= 0) {
                            VocabListFragment.this.wordList = new ArrayList<>();
                            VocabListFragment.this.adapter.notifyDataSetChanged();
                            VocabListFragment.this.showEmptyView();
                            VocabListFragment.this.pageIndex = 0;
                            VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);

                            return;
                        }
                        // Moves from 0 to 1 here, so the next b() call requests page 1.
                        VocabListFragment.this.pageIndex = VocabListFragment.this.pageIndex +1;
                        // Runs before the list is shown so that, in edit mode with select-all on,
                        // the new words are drawn already selected.
                        VocabListFragment.this.applySelection((ArrayList<WordTable>)list);
                        VocabListFragment.this.wordList = (ArrayList<WordTable>) list;
                        VocabListFragment.this.adapter.notifyDataSetChanged();
                        VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(true);
                    }
                });
    }

    /**
     * Loads the page at pageIndex and appends it. It returns false without loading when pageIndex
     * is 0; otherwise it returns true at once while the request runs. For example, after a reload
     * pageIndex is 1, so this requests words 30 to 59 and on success sets pageIndex to 2.
     */
    @Override
    public boolean b(BGARefreshLayout refreshLayout) {
        if (pageIndex == 0) {
            return false;
        }
        (exerciseFromType == 3 ?
                WordRepository.getInstance().loadErrorWords(pageIndex, pageSize) : WordRepository.getInstance().loadVocabWords(pageIndex, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> list) {
                        onWords(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VocabListFragment.this.refreshLayout.d();
                        VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        VocabListFragment.this.refreshLayout.d();
                        VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    public void onWords(List<WordTable> list) {
                        VocabListFragment.this.refreshLayout.d();
                        if (list == null || list.size() <= 0) {
                            // An empty page marks the end: pageIndex returns to 0, so further b()
                            // calls return false until a reload.
                            VocabListFragment.this.pageIndex = 0;
                            VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            VocabListFragment.this.pageIndex = VocabListFragment.this.pageIndex + 1;
                            VocabListFragment.this.applySelection((ArrayList<WordTable>)list);
                            // Appends to the list that the reload set up; b() returns early while
                            // pageIndex is 0, and pageIndex only leaves 0 after a() has stored a
                            // list.
                            VocabListFragment.this.wordList.addAll(list);
                            VocabListFragment.this.adapter.notifyDataSetChanged();
                            VocabListFragment.this.refreshLayout.setIsShowLoadingMoreView(true);
                        }

                        // Posted after both empty and non-empty pages, carrying the raw page
                        // (possibly empty or null), so listeners learn that the load ended either
                        // way.
                        LoadMoreEvent loadMoreEvent = new LoadMoreEvent(LoadMoreEvent.LoadMoreAction.LOAD_FINISH);
                        loadMoreEvent.setWords(list);
                        EventBus.getDefault().post(loadMoreEvent);
                    }
                });

        return true;
    }


    /**
     * Leaving edit mode clears every selection through deselectAll, which also redraws. Entering
     * only redraws, so the select icons appear and keep any flags already set.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (!this.editMode) {
            deselectAll();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectAll() {
        if (wordList == null) {
            return;
        }
        allSelected = true;
        // Set to the size at this moment; pages loaded later are flagged by applySelection but not
        // added to this count.
        selectedCount = wordList.size();

        for (WordTable word : wordList) {
            word.isSelected = true;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the flags on every loaded word as well as the counters, so later binding and
     * deleteSelected see nothing selected.
     */
    public void deselectAll() {
        if (wordList == null) {
            return;
        }
        allSelected = false;
        selectedCount = 0;

        for (WordTable word : wordList) {
            word.isSelected = false;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only marks words when both select-all and edit mode are on; otherwise new words keep the
     * flags they arrived with.
     */
    private void applySelection(ArrayList<WordTable> list) {
        if (allSelected && editMode) {
            for (WordTable word : list) {
                word.isSelected = true;
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Collects flagged words and their ids, then removes them. For types other than 3, local
     * removal from VocabDao, the list and the counts waits for the server's response. For type 3,
     * ErrorWordDao is updated straight away with no network call.
     */
    public void deleteSelected() {
        if (wordList == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        final ArrayList<WordTable> selected = new ArrayList<>();
        for (WordTable word : wordList) {
            if (word.isSelected) {
                selected.add(word);
                // The comma goes in before every id except the first because the size is checked
                // after adding; ids 7, 9 and 12 give "7,9,12".
                if (selected.size() > 1) {
                    sb.append(",");
                }
                sb.append(word.word_id);
            }
        }

        if (exerciseFromType != 3) {
            // The selected ids go to the server as one comma-joined string; nothing local changes
            // unless onNext delivers a response.
            ForeignersApiService.INSTANCE.vocabAction("2", sb.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(RespData resp) {
                            onResponse(resp);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toasts.show("删除失败");
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void onResponse(RespData resp) {
                            // local data
                            Toasts.show("删除成功");
                            // Local removal happens only after a server response, so if the
                            // request fails the words stay in the list and the database.
                            VocabDao.removeVocabByWords(selected);
                            wordList.removeAll(selected);
                            adapter.notifyDataSetChanged();

                            if (activity instanceof VocabActivity) {
                                ((VocabActivity) activity).refreshCounts();
                            }
                        }
                    });
        } else {
            Toasts.show("删除成功");
            // Type 3 words are only deleted locally, so the grid updates without waiting for the
            // network.
            ErrorWordDao.removeErrorWords(selected);
            wordList.removeAll(selected);
            adapter.notifyDataSetChanged();

            if (activity instanceof VocabActivity) {
                ((VocabActivity) activity).refreshCounts();
            }
        }
    }

    private void showEmptyView() {
        if (exerciseFromType == 3) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 before the first load instead of failing on the null list.
     */
    public int getWordCount() {
        return (wordList != null) ? wordList.size() : 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws on every result, since the pager screen may have changed words that share this
        // list through ExerciseWordCache.
        adapter.notifyDataSetChanged();
        // Request code 1 is the pager launch in WordViewHolder; result code 2 carries back the
        // position the user ended on.
        if (requestCode == 1 && resultCode == 2) {
            // If the extra is missing the default is -1, and the handler's range check then skips
            // scrolling.
            int currentWord = data.getIntExtra("current_word_position", -1);
            Message message = new Message();
            message.what = 0;
            message.arg1 = currentWord;
            // The scroll goes through handler message 0 after 100 ms instead of scrolling directly
            // here.
            handler.sendMessageDelayed(message, 100);
        }
    }
    /**
     * Keeps the flag and the hosting VocabActivity's select-all control in step; when hosted
     * elsewhere only the flag changes.
     */
    private void setAllSelectedState(boolean selected) {
        allSelected = selected;
        if (activity instanceof VocabActivity) {
            ((VocabActivity)activity).setSelectAllState(allSelected);
        }
    }

    /**
     * Binds wordList directly, so every change to that list must be followed by a
     * notifyDataSetChanged call, as the load, select and delete paths all do.
     */
    private class WordAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WordViewHolder viewHolder = (WordViewHolder) holder;
            bindItem(viewHolder, position);
        }

        public WordViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_vocab_list, parent, false);
            return new WordViewHolder(view);
        }

        /**
         * Uses the first sentence's thumbnail when it exists and is not empty, otherwise an empty
         * URL; ImageLoader is always called, so a recycled view's image is replaced rather than
         * left over.
         */
        public void bindItem(WordViewHolder viewHolder, int position) {
            WordTable word = wordList.get(position);
            String url = null;
            List<Sentence> sentenceList = word.sentences;
            if (sentenceList != null && sentenceList.size() > 0) {
                Sentence sentence = sentenceList.get(0);
                if (sentence != null && !TextUtils.isEmpty(sentence.thumbnailurl)) {
                    url = sentence.thumbnailurl;
                }
            }
            if (url == null) {
                url = "";
            }
            ImageLoader.load(activity, url, viewHolder.thumbImage);
            viewHolder.nameText.setText(word.name);
            viewHolder.translationsText.setText(word.getFirstTranslations(false));
            // Both the background and the icon are set in each branch, because recycled holders
            // carry the state of the word they showed before.
            if (editMode) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                if (word.isSelected) {
                    viewHolder.selectedBackground.setVisibility(View.VISIBLE);
                    viewHolder.selectIcon.setSelected(true);
                } else {
                    viewHolder.selectedBackground.setVisibility(View.GONE);
                    viewHolder.selectIcon.setSelected(false);
                }
            } else {
                viewHolder.selectedBackground.setVisibility(View.GONE);
                viewHolder.selectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * 0 while wordList is null, so the grid stays empty until the first load.
         */
        @Override
        public int getItemCount() {
            return (wordList == null) ? 0 : wordList.size();
        }

    }

    /**
     * The click listener is attached once per holder and reads getLayoutPosition() at click time,
     * so it follows the holder as it is recycled to other words.
     */
    private class WordViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public TextView nameText;
        public TextView translationsText;
        public View selectedBackground;
        public ImageView selectIcon;

        /**
         * Thumbnail width divided by height.
         */
        private float thumbRatio = 1.52f;

        public WordViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wordList == null || getLayoutPosition() - 1 >= wordList.size()) {
                        return;
                    }
                    // In edit mode a tap toggles this word and adjusts selectedCount. Unselecting
                    // always clears select-all. Selecting sets it once the count reaches the list
                    // size, for example the 30th tap in a 30-word list.
                    WordTable word = wordList.get(getLayoutPosition());
                    if (editMode) {
                        if (word.isSelected) {
                            selectedCount--;
                            word.isSelected = false;
                            setAllSelectedState(false);
                        } else {
                            selectedCount++;
                            word.isSelected = true;
                            if (selectedCount >= wordList.size()) {
                                setAllSelectedState(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(activity, WordViewPagerActivity.class);
                        // Shares the list object itself with the pager screen through a static
                        // field, together with the tapped position and the list type.
                        ExerciseWordCache.words = wordList;
                        intent.putExtra("current_word_position", getLayoutPosition());
                        intent.putExtra("EXERCISE_FROM_TYPE", exerciseFromType);

                        // Request code 1 is what onActivityResult checks before scrolling back.
                        startActivityForResult(intent, 1);
                    }
                }
            });
            thumbImage = (ImageView) itemView.findViewById(R.id.vocab_word_sentence_thumb);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
            // Splits the screen width, less four 5dp gaps, across three columns. If the screen is
            // 1080 px and 5dp is 15 px, the width is (1080 - 60) / 3 = 340 px, and the height is
            // 340 / 1.52 truncated to 223 px.
            lp.width = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 5.0F) * 4) / 3;
            lp.height = (int) (lp.width / thumbRatio);
            thumbImage.setLayoutParams(lp);

            nameText = (TextView) itemView.findViewById(R.id.vocab_word_name);
            translationsText = (TextView) itemView.findViewById(R.id.vocab_word_translations);
            selectedBackground = itemView.findViewById(R.id.vocab_item_selected_bg);
            selectIcon = (ImageView) itemView.findViewById(R.id.vocab_item_select_sign);
        }

    }
}
