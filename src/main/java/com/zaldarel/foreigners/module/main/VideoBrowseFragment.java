/*
 * Shows a three-column grid of videos for the user's current course and loads further pages from
 * the refresh layout's load-more, with pull-down refresh disabled. Items live in the static
 * VideoSeenCache.wordList. The first load replaces that list, load-more appends to it, the adapter
 * reads from it, and onDestroy clears it. VideoSeenCache.nextPage holds the page to request next,
 * and 0 means there is none. The fragment reloads on resume or when it becomes visible, but only
 * if ForeignersApp.userInfo.last_course names a different course than the one last loaded.
 * Scroll-position events arriving through EventBus are applied after a short delay via a Handler.
 */
package com.zaldarel.foreigners.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.a_2;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.busevent.AssistUpdateEvent;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.util.DensityUtil;
import com.zaldarel.foreigners.util.ScreenUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class VideoBrowseFragment extends BaseFragment2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout noDataLayout;

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private VideoAdapter adapter;
    protected io.reactivex.a.a disposables;
    /**
     * Course id of the last load; it stays empty until onInitData finds a course, which stops
     * onResume and onVisibilityChanged from reloading before the first load.
     */
    private String courseId = "";
    /**
     * Position requested by an event and not yet scrolled to; -1 means nothing is pending.
     */
    private int pendingPosition = -1;

    /**
     * Bound to the Looper of the thread that creates the fragment, so a scroll requested from
     * EventBus's background thread runs there instead; message 0 scrolls only while the fragment
     * is visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isVisibleToUser()) {
                    scrollToPending();
                }
            }
        }
    };

    public static VideoBrowseFragment newInstance() {
        Bundle args = new Bundle();
        VideoBrowseFragment fragment = new VideoBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        // With pull-down refresh off, only load-more reaches the delegate, which is why
        // onBGARefreshLayoutBeginRefreshing is empty.
        refreshLayout.setPullDownRefreshEnable(false);
        a_2 adapter = new a_2(ForeignersApp.appContext,
                true);
        refreshLayout.setRefreshViewHolder(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragmentVisible", "VideoBrowse onResume" + isVisibleToUser());
        // Reloads only when visible, after a first load, and when the last course has changed; for
        // example, courseId "12" against last_course.course_id "15" calls onInitData, while equal
        // ids do nothing.
        if (isVisibleToUser() && !TextUtils.isEmpty(courseId) && ForeignersApp.userInfo != null) {
            if (ForeignersApp.userInfo.last_course != null && !courseId.equals(ForeignersApp.userInfo.last_course.course_id)) {
                onInitData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached list and page number are static and would outlive this fragment, so they are
        // reset here and the next instance starts from an empty list and page 0.
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.b();
        }
        if (VideoSeenCache.wordList != null) {
            VideoSeenCache.wordList.clear();
        }
        VideoSeenCache.nextPage = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_browse;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy; the second argument is the EventBus
        // subscriber priority.
        EventBus.getDefault().register(this, 0);
        // This must exist before any request, because both load paths pass their Disposable to it
        // in onSubscribe.
        disposables = new io.reactivex.a.a();
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Draws a 1dp divider in the window background colour between grid cells, starting at
        // position 0.
        GridDividerDecoration itemDecoration = new GridDividerDecoration(DensityUtil.dip2px(context, 1.0F), getResources().getColor(R.color.new_window_background));
        itemDecoration.setStartPosition(0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VideoAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        Log.d("FragmentVisible", "VideoBrowse " + visible);
        // Same reload rule as onResume, applied when visibility flips on.
        if (visible && !TextUtils.isEmpty(courseId) && ForeignersApp.userInfo != null) {
            if (ForeignersApp.userInfo.last_course != null && !courseId.equals(ForeignersApp.userInfo.last_course.course_id)) {
                onInitData();
            }
        }
    }

    @Override
    protected void onInitData() {
        // Takes the current course id if there is one, then loads the first page; if last_course
        // is null, courseId keeps its old value and loadVideos returns without a request.
        if (ForeignersApp.userInfo != null) {
            if (ForeignersApp.userInfo.last_course != null) {
                courseId = ForeignersApp.userInfo.last_course.course_id;
            }
        }
        loadVideos();
    }

    /**
     * Broadcasts browsed and remaining counts, where remaining is total_count minus browse_count;
     * for example, 40 total and 15 browsed posts 25 remaining.
     */
    private void postUpdateEvent(CourseTable courseTable) {
        if (courseTable == null) {
            return;
        }
        AssistUpdateEvent event = new AssistUpdateEvent(AssistUpdateEvent.AssistUpdateAction.UPDATE_NUM_ACTION);
        event.setBrowseCount(courseTable.browse_count);
        event.setRemainCount(courseTable.total_count - courseTable.browse_count);
        EventBus.getDefault().post(event);
    }

    private void scrollToPending() {
        // Scrolls only to an index inside the cached list, then resets pendingPosition to -1 so
        // the same request is not replayed by a later message.
        if (pendingPosition < 0 || VideoSeenCache.wordList == null || pendingPosition >= VideoSeenCache.wordList.size()) {
            return;
        }
        adapter.notifyDataSetChanged();
        scrollTo(pendingPosition);
        pendingPosition = -1;
    }

    /**
     * scrollToPositionWithOffset with offset 0 puts item n at the top edge instead of merely
     * making it visible; the cast holds because GridLayoutManager extends LinearLayoutManager.
     */
    public void scrollTo(int n) {
        recyclerView.scrollToPosition(n);
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(n, 0);
    }

    /**
     * Always restarts from page 0 and replaces the cached list; without a user or a last course it
     * returns and leaves the grid as it is.
     */
    private void loadVideos() {
        if (ForeignersApp.userInfo == null) {
            return;
        }
        if (ForeignersApp.userInfo.last_course == null) {
            return;
        }
        VideoSeenCache.nextPage = 0;
        ForeignersApiService.INSTANCE.getVideoBrowseList(ForeignersApp.userInfo.last_course.course_id,
                VideoSeenCache.nextPage).subscribe(new Observer<AssistVideoRespData>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.a(d);
                setLoading(true);
            }

            public void onVideoPageLoaded(AssistVideoRespData respData) {
                setLoading(false);
                // A nonzero np is the next page to request and turns the load-more footer on; 0
                // marks the last page.
                if (respData != null && respData.info.np != 0) {
                    VideoSeenCache.nextPage = respData.info.np;
                    refreshLayout.setIsShowLoadingMoreView(true);
                } else {
                    VideoSeenCache.nextPage = 0;
                    refreshLayout.setIsShowLoadingMoreView(false);
                }

                postUpdateEvent(respData.book);
                // A non-empty list replaces the cache by reference; an empty or missing list
                // switches to the no-data state.
                if (respData != null && respData.list != null && respData.list.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    VideoSeenCache.wordList = respData.list;
                    adapter.notifyDataSetChanged();
                } else {
                    showNoVideos();
                }
            }

            // Empties the cache in place, or creates an empty one, so the adapter always has a
            // list, then shows the no-data layout and turns load-more off.
            public void showNoVideos() {
                noDataLayout.setVisibility(View.VISIBLE);
                VideoSeenCache.nextPage = 0;
                if (VideoSeenCache.wordList == null) {
                    VideoSeenCache.wordList = new ArrayList<>();
                } else {
                    VideoSeenCache.wordList.clear();
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setIsShowLoadingMoreView(false);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure on the first page is shown the same way as an empty result.
                setLoading(false);
                showNoVideos();
            }

            @Override
            public void onComplete() {
                setLoading(false);
            }

            @Override
            public void onNext(AssistVideoRespData value) {
                onVideoPageLoaded(value);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // With no next page the method returns false without a request; otherwise it fetches
        // nextPage and returns true.
        if (VideoSeenCache.nextPage == 0L) {
            return false;
        }
        ForeignersApiService.INSTANCE.getVideoBrowseList(ForeignersApp.userInfo.last_course.course_id,
                VideoSeenCache.nextPage)
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistVideoRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.a(d);
                    }

                    public void onMoreVideosLoaded(AssistVideoRespData respData) {
                        refreshLayout.d();
                        if (respData != null && respData.info.np != 0) {
                            VideoSeenCache.nextPage = respData.info.np;
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            VideoSeenCache.nextPage = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                        // New items are appended, so positions already shown keep their indices;
                        // an empty page also ends paging by zeroing nextPage.
                        if (respData.list != null && respData.list.size() > 0) {
                            VideoSeenCache.wordList.addAll(respData.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            VideoSeenCache.nextPage = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page hides the load-more footer but leaves nextPage unchanged.
                        refreshLayout.d();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.d();
                    }

                    @Override
                    public void onNext(AssistVideoRespData value) {
                        onMoreVideosLoaded(value);
                    }
                });
        return true;
    }

    /**
     * EventBus calls this off the main thread, so it only stores the position and posts message 0
     * with a 100 ms delay for the handler to act on; every other action is ignored.
     */
    public void onEventBackgroundThread(AssistUpdateEvent event) {
        if (AssistUpdateEvent.AssistUpdateAction.UPDATE_VIDEO_POSITION == event.getAction()) {
            pendingPosition = event.getPosition();
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }


    /**
     * Holds no data of its own; count and contents come from VideoSeenCache.wordList, with 0 items
     * while it is null, so each change to the cache must be followed by notifyDataSetChanged.
     */
    private class VideoAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        public VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_video_list, parent, false));
        }

        /**
         * Sets the watched label and thumbnail, a 1-based number (position 0 shows "1"), the name,
         * and a charge badge when charge equals "yes".
         */
        public void bindItem(VideoViewHolder holder, int position) {
            WordTable book = VideoSeenCache.wordList.get(position);
            if (ForeignersApp.isWordWatched(book)) {
                holder.watchedText.setVisibility(View.VISIBLE);
            } else {
                holder.watchedText.setVisibility(View.GONE);
            }
            String url = book.sa_h_thumbnail;
            // display_flag 2 or an empty sa_h_thumbnail switches to assistThumbnail.
            if (book.display_flag == 2 || TextUtils.isEmpty(url)) {
                url = book.assistThumbnail;
            }
            ImageLoader.load(context, url, holder.thumb);
            holder.numberText.setText("" + (position + 1));
            holder.wordText.setText(book.name);
            if ("yes".equals(book.charge)) {
                holder.chargeBadge.setVisibility(View.VISIBLE);
            } else {
                holder.chargeBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return VideoSeenCache.wordList == null ? 0 : VideoSeenCache.wordList.size();
        }
    }


    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public ImageView chargeBadge;
        public TextView wordText;
        public TextView numberText;
        public TextView watchedText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the current cache size before it is passed
                    // to AssistVideoActivity as current_word_position.
                    if (VideoSeenCache.wordList != null && getLayoutPosition() < VideoSeenCache.wordList.size()) {
                        Intent intent = new Intent(context, AssistVideoActivity.class);
                        intent.putExtra("current_word_position", getLayoutPosition());
                        startActivity(intent);
                    }
                }
            });
            thumb = (ImageView) itemView.findViewById(R.id.video_item_thumb);
            // three thumbnails per row with a 3:4 aspect ratio
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
            // For example, a 1080px screen at density 3 gives (1080 - 6) / 3 = 358px wide and 358
            // * 4 / 3 = 477px high, using integer division.
            params.width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 2.0F)) / 3;
            params.height = params.width * 4 / 3;
            thumb.setLayoutParams(params);

            chargeBadge = (ImageView) itemView.findViewById(R.id.video_item_charge);
            wordText = (TextView) itemView.findViewById(R.id.video_word);
            numberText = (TextView) itemView.findViewById(R.id.video_num);
            watchedText = (TextView) itemView.findViewById(R.id.word_watched);
        }
    }
}
