/*
 * Shows the listening word list in a bottom sheet three fifths of the screen tall, with paging, a
 * play-mode toggle and a sort-order toggle. The list and its settings live in the static
 * ExerciseState: wordList, currentIndex as the next page to load, correctCount as the selected
 * position, stageTwo as play mode and stageThree as sort order. BGARefreshLayout callbacks load
 * pages from WordRepository, with fromType choosing error words or vocab words. A sort toggle
 * reloads pages until ExerciseState.currentWord is found. Row taps post PLAY_POSITION over
 * EventBus, and an incoming UPDATE_POSITION re-renders the list and scrolls to correctCount.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.ListenerAction;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.module.vocab.ExerciseState;
import com.zaldarel.foreigners.util.Toasts;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WordListenerDialogFragment extends BottomSheetDialogFragment
        implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView leftTitleView;
    private TextView rightTitleView;
    private TextView noDataView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CompositeDisposable disposables;
    /**
     * A value of 3 loads from the error-word source; any other value, including the default 0,
     * loads from the vocab-word source.
     */
    private int fromType;
    /**
     * Page counter used only by the sort reload chain, kept apart from ExerciseState.currentIndex
     * and reset to 0 on each toggle.
     */
    private int currentPage;
    /**
     * Latest sort-reload subscription, so a new toggle can cancel it. It is held here and not
     * added to disposables.
     */
    private Disposable sortDisposable;
    /**
     * Collects pages during a sort reload until it is published as ExerciseState.wordList.
     */
    private List<WordTable> words = new ArrayList<>();

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        Bundle args;

        // Same restore order as the etyma dialog: the saved "bundle" entry first, then the
        // fragment arguments, then an empty Bundle.
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("bundle");
        } else {
            if (getArguments() == null) {
                args = new Bundle();
            } else {
                args = getArguments();
            }
        }

        if (args != null) {
            // A missing key reads as 0, which selects the vocab source.
            fromType = args.getInt("LISTENER_FROM_TYPE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a fresh bundle holding only fromType, so it is restored even when the fragment had
        // no arguments.
        Bundle args = new Bundle();
        args.putInt("LISTENER_FROM_TYPE", fromType);
        outState.putBundle("bundle", args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_listener, container, false);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_recycler_view_refresh);
        // This fragment is the delegate, so the two BGA callbacks below do the actual loading.
        refreshLayout.setDelegate(this);
        // Only pull-down is disabled; pull-up load-more still reaches
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.a_2(ForeignersApp.instance, true));
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getScreenHeight(getActivity()) * 3 / 5));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // bindViews creates the adapter and layout manager before initData may call updateList,
        // which needs both.
        bindViews(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in bindViews, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 重新加载
     */
    public void refresh() {
        //重置状态
        ExerciseState.currentIndex = 0;
        // Resetting currentIndex beforehand makes the next begin-refreshing load start again from
        // page 0.
        refreshLayout.a();
    }

    private void initData() {
        // Must exist before any load, because every load callback's onSubscribe adds to it.
        disposables = new CompositeDisposable();
        // A list already held in ExerciseState is only re-rendered and scrolled; otherwise loading
        // starts from scratch.
        if (ExerciseState.wordList != null && ExerciseState.wordList.size() > 0) {
            updateList();
        } else {
            refresh();
        }
    }

    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    private void bindViews(View view) {
        // Registers with priority 0 so onEventBackgroundThread receives ListenerAction events
        // until onDestroy.
        EventBus.getDefault().register(this, 0);
        leftTitleView = (TextView) view.findViewById(R.id.title_left);
        rightTitleView = (TextView) view.findViewById(R.id.title_right);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WordAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        noDataView = (TextView) view.findViewById(R.id.no_data_tv);
        leftTitleView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        // The labels come from the shared ExerciseState, so they match the mode and order already
        // in use.
        updatePlayModeText(ExerciseState.stageTwo);
        updateSortText(ExerciseState.stageThree);
    }

    private void updateList() {
        adapter.notifyDataSetChanged();
        // Scrolls only when the selected position is past the first row and inside the list. With
        // 30 items, correctCount 12 scrolls to row 12, while 0 or 30 does nothing.
        if (ExerciseState.correctCount > 0
                && ExerciseState.correctCount < adapter.getItemCount()) {
            layoutManager.scrollToPosition(ExerciseState.correctCount);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly with the common dialog style. It dismisses on outside
        // touch, ignores the soft keyboard and uses the pop-up-from-bottom animation.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.common_dialog_style);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setWindowAnimations(R.style.PopUpBottomAnimation);

        return dialog;
    }

    // 下拉刷新时会调用此回调
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // stageThree 2 means descending order, passed on as isReverse.
        boolean isReverse = ExerciseState.stageThree == 2;
        (fromType == 3 ? WordRepository.getInstance().loadErrorWordsFiltered(ExerciseState.currentIndex, ExerciseState.pageSize, isReverse) : WordRepository.getInstance().loadVocabWordsFiltered(ExerciseState.currentIndex, ExerciseState.pageSize, isReverse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> list) {
                        refreshLayout.b();
                        // A non-empty page replaces wordList and advances currentIndex to the next
                        // page. An empty result clears the list, shows no-data, resets
                        // currentIndex to 0 and hides the load-more view.
                        if (list != null && list.size() > 0) {
                            ExerciseState.currentIndex++;
                            ExerciseState.wordList = list;
                            adapter.notifyDataSetChanged();
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            ExerciseState.wordList = new ArrayList<>();
                            adapter.notifyDataSetChanged();
                            showNoData();
                            ExerciseState.currentIndex = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the existing list is kept and only the load-more view is
                        // hidden.
                        refreshLayout.b();
                        refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.b();
                    }
                });
    }

    // 上拉加载更多的实现方法
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {

        // currentIndex 0 means no page has been loaded yet or the last load found no more data, so
        // load-more is declined.
        if (ExerciseState.currentIndex == 0) {
            return false;
        }
        boolean isReverse = ExerciseState.stageThree == 2;

        (fromType == 3 ? WordRepository.getInstance().loadErrorWordsFiltered(ExerciseState.currentIndex, ExerciseState.pageSize, isReverse) : WordRepository.getInstance().loadVocabWordsFiltered(ExerciseState.currentIndex, ExerciseState.pageSize, isReverse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> list) {
                        refreshLayout.d();
                        if (list != null && list.size() > 0) {
                            // Appends the page and moves to the next page index. For example,
                            // after pages 0 and 1 have loaded, currentIndex is 2.
                            ExerciseState.currentIndex++;
                            ExerciseState.wordList.addAll(list);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            // No more data: the reset to 0 makes later load-more calls return
                            // false until a refresh.
                            ExerciseState.currentIndex = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.d();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.d();
                    }
                });
        // Returning true tells the layout that a load-more is under way.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each title toggles its shared state first, then redraws its label from that state.
        switch (v.getId()) {
            case R.id.title_left:
                togglePlayMode();
                updatePlayModeText(ExerciseState.stageTwo);
                break;
            case R.id.title_right:
                toggleSortOrder();
                updateSortText(ExerciseState.stageThree);
                break;
        }
    }

    /**
     * toggle 播放模式
     */
    private void togglePlayMode() {
        // Any value other than 2 becomes 2, so an unset 0 switches to random play.
        if (ExerciseState.stageTwo == 2) {
            ExerciseState.stageTwo = 1;
        } else {
            ExerciseState.stageTwo = 2;
        }
    }

    /**
     * 更新播放模式图标
     * @param stageTwo 播放方式：2随机播放，其他为顺序播放
     */
    private void updatePlayModeText(int stageTwo) {
        if (stageTwo == 2) {
            leftTitleView.setText("随机播放");
            Drawable drawable = getResources().getDrawable(R.drawable.listener_sequence_random_selector);
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            leftTitleView.setText("顺序播放");
            Drawable drawable = getResources().getDrawable(R.drawable.listener_sequence_cycle_selector);
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * toggle 排序
     */
    private void toggleSortOrder() {
        // Same flip as the play mode: 2 becomes 1, and anything else becomes 2.
        if (ExerciseState.stageThree == 2) {
            ExerciseState.stageThree = 1;
        } else {
            ExerciseState.stageThree = 2;
        }

        // Cancels an unfinished reload chain so two chains never append to words at once.
        if (sortDisposable != null) {
            sortDisposable.dispose();
        }
        // Restarts from page 0 into a new list. ExerciseState.wordList is left untouched until the
        // chain finishes.
        currentPage = 0;
        words = new ArrayList<>();

        loadWordsUntilCurrent();
    }

    private void loadWordsUntilCurrent() {
        // Stops the chain for a negative page number.
        if (currentPage < 0) {
            return;
        }

        boolean isReverse = ExerciseState.stageThree == 2;

        (fromType == 3 ? WordRepository.getInstance().loadErrorWordsFiltered(currentPage, ExerciseState.pageSize, isReverse) : WordRepository.getInstance().loadVocabWordsFiltered(currentPage, ExerciseState.pageSize, isReverse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sortDisposable = d;
                    }

                    @Override
                    public void onNext(List<WordTable> list) {
                        // Each non-empty page is scanned for ExerciseState.currentWord by word_id.
                        // If it is not found, the page is kept and the next page is requested
                        // recursively.
                        if (list != null && list.size() > 0) {
                            currentPage++;

                            for (int i = 0; i < list.size(); i++) {
                                WordTable word = list.get(i);
                                if (ExerciseState.currentWord!= null && ExerciseState.currentWord.word_id.equals(word.word_id)) {
                                    // Absolute position is the index in this page plus the words
                                    // already collected. For example, index 3 on the third page of
                                    // 20 gives 3 + 40 = 43. currentIndex becomes the next page, so
                                    // load-more continues after the loaded pages.
                                    ExerciseState.correctCount = i + words.size();
                                    words.addAll(list);
                                    ExerciseState.wordList = words;
                                    ExerciseState.currentIndex = currentPage;
                                    // Goes through the handler, whose message 1 runs updateList to
                                    // re-render and scroll to the found word.
                                    handler.sendEmptyMessage(1);
                                    return;
                                }
                            }
                            words.addAll(list);
                            loadWordsUntilCurrent();
                        } else {
                            // Pages ran out without finding the current word. Whatever was
                            // collected is published with position 0 and PLAY_POSITION is posted;
                            // if nothing was collected, the old list stays.
                            if (words != null && words.size() > 0) {
                                ExerciseState.correctCount = 0;
                                ExerciseState.wordList = words;
                                ExerciseState.currentIndex = 0;
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(ListenerAction.PLAY_POSITION);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure ExerciseState.wordList keeps its previous contents; only a
                        // toast is shown.
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新排序图标
     * @param stageThree 排序方式：2逆序 1正序
     */
    private void updateSortText(int stageThree) {
        if (stageThree == 2) {
            rightTitleView.setText("倒序");
            Drawable drawable = getResources().getDrawable(R.drawable.listener_sort_desc_selector);
            rightTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            rightTitleView.setText("正序");
            Drawable drawable = getResources().getDrawable(R.drawable.listener_sort_asc_selector);
            rightTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Adapter that reads ExerciseState.wordList directly, so whoever replaces that list must
     * notify this adapter.
     */
    private class WordAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        LayoutInflater inflater;

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return ExerciseState.wordList == null ? 0 : ExerciseState.wordList.size();
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_dialog_fragment_listener, parent, false));
        }

        public void bindHolder(ItemViewHolder holder, final int position) {

            WordTable word = ExerciseState.wordList.get(position);
            // The position is stored as the row's tag so the shared itemClickListener can tell
            // which row was tapped.
            holder.itemLayout.setTag(position);
            if (word != null) {
                holder.nameView.setText(word.name);

                // PlayingStatus 1 animates the icon, 2 shows it frozen, and any other value hides
                // it. The icon background must be an AnimationDrawable or the cast fails.
                if (word.PlayingStatus == 1) {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.playingIcon.getBackground()).start();
                } else if (word.PlayingStatus == 2) {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.playingIcon.getBackground()).stop();
                } else {
                    holder.playingIcon.setVisibility(View.GONE);
                    ((AnimationDrawable) holder.playingIcon.getBackground()).stop();
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView playingIcon;
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.listener_word_item);
            playingIcon = (ImageView) itemView.findViewById(R.id.listener_word_playing_view);
            nameView = (TextView) itemView.findViewById(R.id.listener_word_name);
            // A single listener instance serves every row; it reads the position from the tag set
            // in bindHolder.
            itemLayout.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The tapped position becomes the shared selection, then PLAY_POSITION is posted for
            // other subscribers to act on.
            ExerciseState.correctCount = position;
            EventBus.getDefault().post(ListenerAction.PLAY_POSITION);
        }
    };

    /**
     * Created without a Looper, so it runs messages on the thread that built the fragment. Message
     * 1 runs updateList, and any other message is ignored.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                updateList();
            }
        }
    };

    /**
     * EventBus calls this on a background thread, so the view update is passed to the handler
     * instead of being done here. Only UPDATE_POSITION is acted on.
     */
    public void onEventBackgroundThread(ListenerAction publishAction) {
        if (publishAction == ListenerAction.UPDATE_POSITION) {
            handler.sendEmptyMessage(1);
        }
    }
}
