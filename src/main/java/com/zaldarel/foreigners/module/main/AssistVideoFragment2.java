/*
 * Shows the current course's assist videos as a three-column grid under a course header, and a tap
 * on an item opens AssistVideoActivity at that item's index. The rows live in the static
 * WordListCache.cachedWordTables. loadData fills them from the JSON cache file that MainFragment
 * also writes or, failing that, requestVideoList fetches them with
 * ForeignersApiService.getVideoList. WordListCache.timestamp holds the next-page cursor taken from
 * info.np: requestVideoList resets it to 0 for the first page, load-more passes it to fetch and
 * append the next page, and 0 means no further pages. lastCourseId lets onVisibleChanged detect a
 * course switch and reload, and onDestroy clears the shared list and cursor.
 */
package com.zaldarel.foreigners.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.reflect.TypeToken;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.FileUtils;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.widget.InviteCommentDialog;
import com.zaldarel.foreigners.widget.VideoHeaderView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AssistVideoFragment2 extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private VideoHeaderView headerView;
    private View titleBgLayout;
    /**
     * Cache directory path, set by loadData before any first-page request; the first-page response
     * handler writes the cache file under it.
     */
    private String cacheDirPath;
    /**
     * Running sum of vertical scroll deltas, used as the title fade offset in updateTitleAlpha.
     */
    private int scrollY;
    /**
     * Collects the subscription of every list request in onSubscribe so onDestroy can dispose them
     * together.
     */
    protected CompositeDisposable disposables;

    private BGARefreshLayout refreshLayout;

    /**
     * Wraps adapter with VideoHeaderView as its first row and is the adapter the RecyclerView ends
     * up using, so header rebinds go through it.
     */
    private HeaderFooterAdapter headerAdapter;

    private TextView titleView;
    // 用于缓存上一次选择的课程
    private String lastCourseId = "";

    public static AssistVideoFragment2 newInstance() {
        Bundle args = new Bundle();
        AssistVideoFragment2 fragment = new AssistVideoFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_video;
    }


    /**
     * Inflates the layout here and sets up the refresh layout for load-more only: pull-down
     * refresh is turned off, which is why onBGARefreshLayoutBeginRefreshing stays empty.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = (BGARefreshLayout) root.findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new a_2(ForeignersApp.context, true));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerAdapter != null) {
            // Rebinds the rows on return so the watched markers follow ForeignersApp.isWordWatched.
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The word list and cursor are static, so they are cleared here; otherwise a later
        // instance would see a non-empty list and loadData would skip loading.
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }

        if (WordListCache.cachedWordTables != null) {
            WordListCache.cachedWordTables.clear();
        }
        WordListCache.timestamp = 0L;
    }


    @Override
    protected void initView(View view) {
        disposables = new CompositeDisposable();

        titleView = (TextView) view.findViewById(R.id.title);
        titleBgLayout = view.findViewById(R.id.title_bg_layout);
        titleBgLayout.setAlpha(0);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        // Adds up dy instead of reading a position, so scrollY is the total distance scrolled
        // since the listener was added.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                updateTitleAlpha(scrollY);
            }
        });

        // Three columns; the thumbnail width in VideoViewHolder assumes this count and the 1 dp
        // spacing below when it subtracts 2 dp.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        adapter = new VideoAdapter(activity);

        // 1 dp gaps in the window background color; a header count of 1 leaves the VideoHeaderView
        // row at layout position 0 without offsets.
        GridDividerDecoration decoration = new GridDividerDecoration(DensityUtils.dp2px(activity, 1.0F),
                getResources().getColor(R.color.new_window_background));
        decoration.setHeaderCount(1);
        recyclerView.addItemDecoration(decoration);

        // This plain adapter is replaced by the header-wrapping adapter that initHeader sets just
        // below.
        recyclerView.setAdapter(adapter);

        initHeader();
    }

    /**
     * Reloads only when an earlier loadData recorded a course and the user's last course now
     * differs from it. The list is cleared first because loadData returns early while it holds
     * rows. Each time the fragment becomes visible, the invite-comment counter may also advance.
     */
    @Override
    // 在fragment隐藏或显示时触发
    protected void onVisibleChanged(boolean isInVisibleState) {
        // 判断当前是显示还是隐藏
        if (isInVisibleState) {
            // 如果上次缓存的课程ID和当前选择的不同，我们就重新加载数据
            if (!TextUtils.isEmpty(lastCourseId) && ForeignersApp.user != null
                    && ForeignersApp.user.last_course != null &&
                    !lastCourseId.equals(ForeignersApp.user.last_course.course_id)) {
                // 清空缓存
                if (WordListCache.cachedWordTables != null) {
                    WordListCache.cachedWordTables.clear();
                }

                // 重新加载数据
                loadData();
            }

            showInviteCommentIfNeeded();
        }

    }

    /**
     * Records the current course, then fills the list in this order: keep a non-empty in-memory
     * list, else use the cache file if it belongs to the current course, else fetch the first
     * page. With no user or no last course, nothing loads.
     */
    @Override
    protected void loadData() {
        if (ForeignersApp.user != null && ForeignersApp.user.last_course != null) {
            lastCourseId = ForeignersApp.user.last_course.course_id;
        }

        if (WordListCache.cachedWordTables != null && WordListCache.cachedWordTables.size() > 0) {
            return;
        }

        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            return;
        }

        // Must be set before requestVideoList runs, because its response handler writes the cache
        // file under this path.
        cacheDirPath = activity.getCacheDir().getPath();

        String dailyNews = FileUtils.readFile(cacheDirPath + "/assist_video_list_file.json");

        if (!TextUtils.isEmpty(dailyNews)) {

            try {
                AssistVideoRespData dailyRespInfo = GsonUtils.fromJson2(dailyNews, new TypeToken<AssistVideoRespData>() {
                }.getType());

                // A cached file without a book, or one saved for another course, is replaced by
                // fetching fresh data; for example, the course switched from A to B while the file
                // still holds A.
                if (dailyRespInfo.book == null
                        || !ForeignersApp.user.last_course.course_id.equals(dailyRespInfo.book.course_id)) {
                    //加载新的课程数据
                    requestVideoList();
                    return;
                }

                // Restores the paging cursor saved with the cached response, so load-more
                // continues after the cached page.
                if (dailyRespInfo != null && dailyRespInfo.info.np != 0) {
                    WordListCache.timestamp = dailyRespInfo.info.np;
                    refreshLayout.setIsShowLoadingMoreView(true);
                } else {
                    WordListCache.timestamp = 0;
                    refreshLayout.setIsShowLoadingMoreView(false);
                }

                if (dailyRespInfo != null && dailyRespInfo.list != null) {
                    WordListCache.cachedWordTables = dailyRespInfo.list;
                    adapter.notifyDataSetChanged();
                }

                if (dailyRespInfo.book != null) {
                    headerAdapter.notifyDataSetChanged();
                    headerView.setCourseTable(dailyRespInfo.book);
                }
            } catch (Exception e) {
                // A file that fails to parse is ignored and the first page is fetched in its place.
                e.printStackTrace();
                requestVideoList();
            }

        } else {
            requestVideoList();
        }
    }

    /**
     * Fetches the first page for the current course. The cursor is reset to 0 before the call so
     * the request asks for the start of the list. The loading indicator shows from subscription
     * until the response, an error or completion.
     */
    private void requestVideoList() {
        WordListCache.timestamp = 0;
        ForeignersApiService.INSTANCE.getVideoList(ForeignersApp.user.last_course.course_id, WordListCache.timestamp).subscribe(new
                                                                                                                                         Observer<Object>() {

                                                                                                                                             @Override
                                                                                                                                             public void onSubscribe(Disposable d) {
                                                                                                                                                 disposables.add(d);
                                                                                                                                                 showLoading(true);
                                                                                                                                             }

                                                                                                                                             @Override
                                                                                                                                             public void onNext(Object o) {
                                                                                                                                                 handleResponse((AssistVideoRespData) o);
                                                                                                                                             }

                                                                                                                                             @Override
                                                                                                                                             public void onError(Throwable e) {
                                                                                                                                                 showLoading(false);
                                                                                                                                             }

                                                                                                                                             @Override
                                                                                                                                             public void onComplete() {
                                                                                                                                                 showLoading(false);
                                                                                                                                             }

                                                                                                                                             public void handleResponse(AssistVideoRespData dailyRespInfo) {
                                                                                                                                                 showLoading(false);
                                                                                                                                                 // A non-zero np becomes the cursor for the next
                                                                                                                                                 // load-more and shows the load-more footer; 0 hides
                                                                                                                                                 // it.
                                                                                                                                                 if (dailyRespInfo != null && dailyRespInfo.info.np != 0) {
                                                                                                                                                     WordListCache.timestamp = dailyRespInfo.info.np;
                                                                                                                                                     refreshLayout.setIsShowLoadingMoreView(true);
                                                                                                                                                 } else {
                                                                                                                                                     WordListCache.timestamp = 0;
                                                                                                                                                     refreshLayout.setIsShowLoadingMoreView(false);
                                                                                                                                                 }

                                                                                                                                                 if (dailyRespInfo != null && dailyRespInfo.list != null) {
                                                                                                                                                     // Saves the whole response, cursor and book
                                                                                                                                                     // included, so a later loadData can restore the
                                                                                                                                                     // list, paging and header without a request.
                                                                                                                                                     String json = GsonUtils.toJson(dailyRespInfo);
                                                                                                                                                     FileUtils.writeFile(cacheDirPath + "/assist_video_list_file.json", json);

                                                                                                                                                     // Replaces the shared list rather than extending it,
                                                                                                                                                     // since this is page one.
                                                                                                                                                     WordListCache.cachedWordTables = dailyRespInfo.list;
                                                                                                                                                     adapter.notifyDataSetChanged();
                                                                                                                                                 } else {
                                                                                                                                                     WordListCache.timestamp = 0;
                                                                                                                                                     refreshLayout.setIsShowLoadingMoreView(false);
                                                                                                                                                 }

                                                                                                                                                 if (dailyRespInfo.book != null) {
                                                                                                                                                     headerAdapter.notifyDataSetChanged();
                                                                                                                                                     headerView.setCourseTable(dailyRespInfo.book);
                                                                                                                                                 }

                                                                                                                                             }
                                                                                                                                         });
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    /**
     * Once start_invite_comment is true this never shows. Otherwise the stored counter starts at 1
     * and goes up by one on each call, and the dialog appears when the value read is a multiple of
     * 5: on the 5th, 10th, 15th call and so on.
     */
    private void showInviteCommentIfNeeded() {
        Boolean isInit = (Boolean) PreferenceUtil.get(ForeignersApp.context, "start_invite_comment", false);
        if (isInit) {
            return;
        }
        int showNum = (int) PreferenceUtil.get(ForeignersApp.context, "show_invite_comment_num", 1);
        PreferenceUtil.put(ForeignersApp.context, "show_invite_comment_num", showNum + 1);
        if (showNum % 5 == 0) {
            InviteCommentDialog dialog = new InviteCommentDialog(activity, R.style.common_dialog_style);
            dialog.show();
        }
    }

    /**
     * Fades the title background in over the first 180 px of scroll: alpha is scrollY / 180, so 90
     * gives 0.5, and anything above 180 is held at 1.
     */
    private void updateTitleAlpha(int scrollY) {
        if (titleBgLayout == null) return;
        if (scrollY > 180) {
            titleBgLayout.setAlpha(1f);
        } else {
            titleBgLayout.setAlpha(scrollY / 180.0F);
        }
    }

    /**
     * VideoHeaderView takes layout position 0. That is why GridDividerDecoration gets a header
     * count of 1 and item clicks subtract 1 from the layout position.
     */
    private void initHeader() {
        headerAdapter = new HeaderFooterAdapter<>(adapter);
        headerView = new VideoHeaderView(activity);
        headerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerAdapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {

    }

    /**
     * A cursor of 0 means the last response had no next page, so false is returned and no request
     * is made. Otherwise the page after the cursor is fetched on the io scheduler, observed on the
     * main thread and appended, and true is returned once the request is started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        if (WordListCache.timestamp == 0) {
            return false;
        }

        ForeignersApiService.INSTANCE.getVideoList(ForeignersApp.user.last_course.course_id, WordListCache.timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleMoreResponse((AssistVideoRespData) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the footer is hidden, but the cursor is kept as it was.
                        refreshLayout.endLoadingMore();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.endLoadingMore();
                    }

                    public void handleMoreResponse(AssistVideoRespData dailyRespInfo) {

                        refreshLayout.endLoadingMore();
                        if (dailyRespInfo != null && dailyRespInfo.info.np != 0) {
                            WordListCache.timestamp = dailyRespInfo.info.np;
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            WordListCache.timestamp = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }

                        // A missing or empty page ends paging even if np was non-zero.
                        if (dailyRespInfo.list == null || dailyRespInfo.list.size() <= 0) {
                            WordListCache.timestamp = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                            return;
                        }

                        // Extends the shared list that page one or the cache file filled, so
                        // earlier rows keep their indices.
                        WordListCache.cachedWordTables.addAll(dailyRespInfo.list);
                        adapter.notifyDataSetChanged();
                    }

                });

        return true;
    }

    /**
     * Binds rows straight from WordListCache.cachedWordTables, so code that changes that list has
     * to notify this adapter or headerAdapter for the grid to follow.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        LayoutInflater inflater;

        public VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_video_list, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            WordTable item = WordListCache.cachedWordTables.get(position);

            if (ForeignersApp.isWordWatched(item)) {
                holder.watchedView.setVisibility(View.VISIBLE);
            } else {
                holder.watchedView.setVisibility(View.GONE);
            }

            // Uses sa_h_thumbnail unless display_flag is 2 or that field is empty, then falls back
            // to assistThumbnail; for example, display_flag 2 with both fields set shows
            // assistThumbnail.
            String thumb = item.sa_h_thumbnail;

            if (item.display_flag == 2 || TextUtils.isEmpty(thumb)) {
                thumb = item.assistThumbnail;
            }

            ImageLoader.load(activity, thumb, holder.thumbView);
            // Numbers start at 1: position 0 shows 1.
            holder.numView.setText("" + (position + 1));
            holder.wordView.setText(item.name);
            // Only the exact value "yes" shows the charge marker; any other value, null included,
            // hides it.
            if ("yes".equals(item.charge)) {
                holder.chargeView.setVisibility(View.VISIBLE);
            } else {
                holder.chargeView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return (WordListCache.cachedWordTables == null ? 0 : WordListCache.cachedWordTables.size());
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView chargeView;
        public TextView wordView;
        public TextView numView;
        public TextView watchedView;

        public VideoViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position counts the header row, so 1 is subtracted to get the
                    // list index, and the guard ignores taps past the end of the list. For
                    // example, the first video sits at layout position 1 and opens index 0.
                    if (WordListCache.cachedWordTables == null || getLayoutPosition() - 1 >= WordListCache.cachedWordTables.size()) {
                        return;
                    }

                    Intent intent = new Intent(activity, AssistVideoActivity.class);
                    intent.putExtra("current_word_position", getLayoutPosition() - 1);
                    startActivity(intent);
                }
            });
            thumbView = (ImageView) view.findViewById(R.id.video_item_thumb);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            // Each thumbnail is a third of the screen width left after the two 1 dp column gaps,
            // at a 3:4 width-to-height ratio. At 3 px per dp a 1080 px screen gives (1080 - 6) / 3
            // = 358 wide and 358 * 4 / 3 = 477 tall.
            params.width = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 2.0F)) / 3;
            params.height = params.width * 4 / 3;
            thumbView.setLayoutParams(params);

            chargeView = (ImageView) view.findViewById(R.id.video_item_charge);
            wordView = (TextView) view.findViewById(R.id.video_word);
            numView = (TextView) view.findViewById(R.id.video_num);
            watchedView = (TextView) view.findViewById(R.id.word_watched);
        }
    }
}
