/*
 * Shows the videos for the user's last course in a three-column grid, keeping them in the static
 * VideoSeenCache list and nextPage counter, which the adapter, the click handler and the scrolling
 * all read. refreshData records the course id and loads page 0, which replaces the list; each
 * load-more request asks for nextPage and appends to it. onResume and onVisibleChanged reload only
 * when the recorded course differs from the user's current one. An AssistUpdateEvent carrying a
 * position becomes a delayed scroll on the handler's thread, and tapping a cell opens
 * AssistVideoActivity at that cell's position.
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class VideoSeenFragment extends BaseFragment2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Receives the Disposable of each request; it is created in initViews, so no request may start
     * before initViews has run.
     */
    protected io.reactivex.a.a disposables;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private BGARefreshLayout refreshLayout;
    /**
     * Course whose videos were last loaded; it stays empty until refreshData runs, and while it is
     * empty onResume and onVisibleChanged never reload.
     */
    private String courseId = "";
    /**
     * Grid position requested by an AssistUpdateEvent, or -1 when nothing is pending.
     */
    private int pendingPosition = -1;
    /**
     * Built on the thread that creates the fragment, so messages sent from the EventBus background
     * thread are handled there; what 0 means scroll to pendingPosition, and this happens only
     * while the fragment is visible.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && isFragmentVisible()) {
                scrollToPendingPosition();
            }
        }
    };


    public VideoSeenFragment() {
    }

    /**
     * The Bundle is empty, and nothing in this class reads arguments.
     */
    public static VideoSeenFragment newInstance() {
        Bundle args = new Bundle();
        VideoSeenFragment fragment = new VideoSeenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_recycler_view_refresh);
        //设置代理
        refreshLayout.setDelegate(this);
        // Pull-down refresh is off, so only the load-more callback does work and
        // onBGARefreshLayoutBeginRefreshing stays empty.
        refreshLayout.setPullDownRefreshEnable(false);
        a_2 refreshViewHolder = new a_2(ForeignersApp.appContext, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragmentVisible", "VideoSeen onResume" + isFragmentVisible());
        // Reloads only when a course was loaded before and the user's last course has changed; for
        // example, courseId "12" against a new "15" reloads, while "12" against "12" does nothing.
        if (isFragmentVisible() && !TextUtils.isEmpty(courseId) &&
                ForeignersApp.user != null &&
                ForeignersApp.user.last_course != null) {
            String newCourseId = ForeignersApp.user.last_course.course_id;
            if (!courseId.equals(newCourseId)) {
                refreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared list in place and resets nextPage, so the cache starts empty for the
        // next instance.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.b();
        }
        if (VideoSeenCache.videoList != null){
            VideoSeenCache.videoList.clear();
        }
        VideoSeenCache.nextPage = 0;
    }

    @Override
    protected void initViews(View view) {
        // Registers with priority 0; unregister is called in both onDestroyView and onDestroy.
        EventBus.getDefault().register(this, 0);
        disposables = new io.reactivex.a.a();
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        // Three columns; the view holder sizes its thumbnail to fit this column count and the 1dp
        // dividers added below.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        GridDividerDecoration itemDecoration = new GridDividerDecoration(DensityUtil.dp2px(context, 1.0F), getResources().getColor(R.color.new_window_background));
        itemDecoration.setStartPosition(0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VideoAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        Log.d("FragmentVisible", "VideoSeen " + isVisible);
        // Uses the same course check as onResume, so becoming visible reloads only after the user
        // has switched course.
        if (!isVisible || TextUtils.isEmpty(courseId)) {
            return;
        }
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            return;
        }
        String newCourseId = ForeignersApp.user.last_course.course_id;
        if (!courseId.equals(newCourseId)) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_seen;
    }

    @Override
    protected void refreshData() {
        // Records the course before loading so later visibility checks compare against it; without
        // a user or last course, courseId keeps its old value and the load returns early.
        if (ForeignersApp.user != null && ForeignersApp.user.last_course != null) {
            courseId = ForeignersApp.user.last_course.course_id;
        }
        loadVideoSeenList();
    }

    private void loadVideoSeenList() {
        if (ForeignersApp.user == null) {
            return;
        }
        if (ForeignersApp.user.last_course == null) {
            return;
        }
        // Starting at 0 makes this a fresh first-page load; the response's np then becomes the
        // page that load-more asks for.
        VideoSeenCache.nextPage = 0;
        ForeignersApiService.INSTANCE.getVideoSeenList(ForeignersApp.user.last_course.course_id, VideoSeenCache.nextPage)
                .subscribe(new Observer<AssistVideoRespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.a(d);
                        showLoading(true);
                    }

                    @Override
                    public void onNext(AssistVideoRespData data) {
                        showLoading(false);
                        // A nonzero np means another page exists; for example, np 2 stores
                        // nextPage 2 and shows the load-more footer, while np 0 hides the footer
                        // so load-more stops.
                        if (data != null && data.info.np != 0) {
                            VideoSeenCache.nextPage = data.info.np;
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            VideoSeenCache.nextPage = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                        if (data != null && data.list != null && data.list.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            // The response list replaces the cache, and later pages are appended
                            // to this same list object.
                            VideoSeenCache.videoList= data.list;
                            adapter.notifyDataSetChanged();
                        } else {
                            showNoVideos();
                        }
                    }

                    // Empties any existing list in place, so getItemCount becomes 0 while the
                    // empty layout shows; nextPage 0 stops further load-more.
                    public void showNoVideos() {
                        emptyLayout.setVisibility(View.VISIBLE);
                        VideoSeenCache.nextPage = 0;
                        if (VideoSeenCache.videoList == null) {
                            VideoSeenCache.videoList = new ArrayList<>();
                        } else {
                            VideoSeenCache.videoList.clear();
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    // An error empties the list and shows the empty view, like an empty result.
                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        showNoVideos();
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false when nextPage is 0 tells the refresh layout that no load started;
        // otherwise it requests nextPage for the user's last course and returns true at once,
        // before the result arrives.
        if (VideoSeenCache.nextPage == 0) {
            return false;
        }
        ForeignersApiService.INSTANCE.getVideoSeenList(ForeignersApp.user.last_course.course_id, VideoSeenCache.nextPage)
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistVideoRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.a(d);
                    }

                    @Override
                    public void onNext(AssistVideoRespData data) {
                        refreshLayout.d();
                        if (data != null && data.info.np != 0) {
                            VideoSeenCache.nextPage = data.info.np;
                            refreshLayout.setIsShowLoadingMoreView(true);
                        } else {
                            VideoSeenCache.nextPage = 0;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }

                        // Pages are appended to the list that the first page set; an empty page
                        // also ends paging by setting nextPage to 0.
                        if (data.list != null && data.list.size() > 0) {
                            VideoSeenCache.videoList.addAll(data.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            VideoSeenCache.nextPage = 0;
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
        return true;
    }

    /**
     * The position must fall inside VideoSeenCache.videoList, otherwise the request stays pending.
     * It is reset to -1 only after scrolling.
     */
    private void scrollToPendingPosition() {
        if (pendingPosition >= 0 &&
                VideoSeenCache.videoList != null &&
                pendingPosition < VideoSeenCache.videoList.size()) {
            adapter.notifyDataSetChanged();
            scrollToPosition(pendingPosition);
            pendingPosition = -1;
        }
    }

    /**
     * The cast works because GridLayoutManager extends LinearLayoutManager;
     * scrollToPositionWithOffset with offset 0 puts the item's row at the top edge, whereas
     * scrollToPosition alone only brings it into view.
     */
    public void scrollToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    /**
     * EventBus calls this on a background thread, so it only stores the position and leaves the
     * scroll to the handler 100 ms later; other actions are ignored.
     */
    public void onEventBackgroundThread(AssistUpdateEvent event) {//后台线程
        if (AssistUpdateEvent.AssistUpdateAction.UPDATE_VIDEO_POSITION == event.getAction()) {
            pendingPosition = event.getPosition();
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView chargeBadge;
        public TextView wordView;
        public TextView numberView;
        public TextView watchedView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check ignores taps on a position the list no longer holds, for
                    // example after the list was cleared.
                    if (VideoSeenCache.videoList != null &&
                            getLayoutPosition() < VideoSeenCache.videoList.size()) {
                        Intent intent = new Intent(context, AssistVideoActivity.class);
                        intent.putExtra("SOURCE_TYPE_KEY", "SEEN");
                        // The position indexes VideoSeenCache.videoList, the same list this grid
                        // shows.
                        intent.putExtra("current_word_position", getLayoutPosition());
                        startActivity(intent);
                    }
                }
            });
            thumbnail = (ImageView) itemView.findViewById(R.id.video_item_thumb);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            // Width is the screen width minus the two 1dp column gaps, split three ways, and
            // height is 4/3 of the width; for example, 1080px at 3x density gives (1080 - 6) / 3 =
            // 358 wide and 358 * 4 / 3 = 477 high with integer division.
            layoutParams.width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 2.0F)) / 3;
            layoutParams.height = layoutParams.width * 4 / 3;
            thumbnail.setLayoutParams(layoutParams);
            chargeBadge = (ImageView) itemView.findViewById(R.id.video_item_charge);
            wordView = (TextView) itemView.findViewById(R.id.video_word);
            numberView = (TextView) itemView.findViewById(R.id.video_num);
            watchedView = (TextView) itemView.findViewById(R.id.word_watched);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        public VideoAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_video_list, parent, false));
        }

        public void bindItemViewHolder(VideoViewHolder holder, int pos) {
            // Positions index the shared list directly, so any change to its size must be followed
            // by notifyDataSetChanged.
            WordTable wordTable = VideoSeenCache.videoList.get(pos);
            if (ForeignersApp.isWordWatched(wordTable)) {
                holder.watchedView.setVisibility(View.VISIBLE);
            } else {
                holder.watchedView.setVisibility(View.GONE);
            }

            String thumbUrl = wordTable.sa_h_thumbnail;
            // Falls back to assistThumbnail when display_flag is 2 or sa_h_thumbnail is empty.
            if (wordTable.display_flag == 2 || TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = wordTable.assistThumbnail;
            }
            ImageLoader.load(context, thumbUrl, holder.thumbnail);
            // Numbering is one-based: position 0 shows "1".
            holder.numberView.setText(pos + 1 + "");
            holder.wordView.setText(wordTable.name);
            // Written as "yes".equals so that a null charge simply hides the badge.
            if ("yes".equals(wordTable.charge)) {
                holder.chargeBadge.setVisibility(View.VISIBLE);
            } else {
                holder.chargeBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid can lay out before any load.
            return VideoSeenCache.videoList == null ? 0 : VideoSeenCache.videoList.size();
        }
    }
}
