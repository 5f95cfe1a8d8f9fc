/*
 * Shows user comments in a RecyclerView wrapped in a BGARefreshLayout, using getHotCommentList as
 * the data source. initViews makes this activity the layout's delegate and turns off pulling, and
 * onPostCreate calls beginRefreshing. The refresh callback resets pageOffset and replaces the
 * comments field with the response list. The load-more callback appends to that same field, and
 * only when pageOffset is non-zero. The inner adapter reads comments directly. Every subscription
 * is added to disposables, which onDestroy clears.
 */
package com.zaldarel.foreigners.module.more;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.HotComment;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.HotCommentRespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.HotCommentItemView;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HotCommentActivity extends NewBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TitleView titleView;
    private HotCommentAdapter adapter;
    private List<HotComment> comments;

    /**
     * Both response handlers and the load-more callback branch on this value: at 0, load-more is
     * declined and the loading-more view is hidden.
     */
    private long pageOffset = 0L;

    protected CompositeDisposable disposables;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void initViews() {
        disposables = new CompositeDisposable();

        titleView = findViewById(R.id.title_view);
        titleView.setDivideShow(true);
        titleView.setTitleCenterContent("用户评价");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recycler_view_refresh);
        refreshLayout.setDelegate(this);
        // Pull-down is disabled, so the user cannot start a refresh by pulling. The initial fetch
        // goes through beginRefreshing from onPostCreate.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.c(ForeignersApp.appContext, true));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HotCommentAdapter(context);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onPostCreate() {
        beginRefreshing();
    }

    @Override
    protected void widgetClick(View v) {

    }

    public void beginRefreshing() {
        refreshLayout.a();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reset before the request, so the handlers below treat this response as a load at offset
        // 0.
        pageOffset = 0;
        ForeignersApiService.INSTANCE.getHotCommentList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotCommentRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HotCommentRespData respData) {
                        HotCommentActivity.this.refreshLayout.b();
                        if (respData != null) {
                            if (respData.info != null) {
                                // This branch runs only when respData.info is non-null. With
                                // pageOffset 0 the loading-more view is hidden, any other value
                                // shows it, and a response without info leaves that setting as it
                                // was.
                                if (pageOffset == 0) {
                                    HotCommentActivity.this.refreshLayout.setIsShowLoadingMoreView(false);
                                } else {
                                    HotCommentActivity.this.refreshLayout.setIsShowLoadingMoreView(true);
                                }

                            }
                            if (comments != null) {
                                comments.clear();
                            } else {
                                comments = new ArrayList<>();
                            }
                            // Whatever the branch above did, comments ends up pointing at
                            // respData.list. The adapter then shows exactly that list, and a null
                            // list shows zero rows.
                            comments = respData.list;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading-more view is hidden and a toast is shown, while
                        // the rows already on screen stay.
                        HotCommentActivity.this.refreshLayout.b();
                        HotCommentActivity.this.refreshLayout.setIsShowLoadingMoreView(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        HotCommentActivity.this.refreshLayout.b();
                    }
                });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines the load-more request while pageOffset is 0, so
        // loadMoreComments runs only for a non-zero offset.
        if (pageOffset == 0) {
            return false;
        } else {
            loadMoreComments();
            return true;
        }
    }

    /**
     * Sends the same request as a refresh, with no offset argument, and appends the response's
     * list to the rows already shown.
     */
    private void loadMoreComments() {
        ForeignersApiService.INSTANCE.getHotCommentList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotCommentRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HotCommentRespData respData) {
                        HotCommentActivity.this.refreshLayout.d();
                        if (respData != null) {
                            if (respData.info != null) {
                                if (pageOffset == 0) {
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                } else {
                                    refreshLayout.setIsShowLoadingMoreView(true);
                                }

                            }

                            // Relies on a refresh having already set comments to a non-null list,
                            // and on the response carrying a non-null list.
                            comments.addAll(respData.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike a failed refresh, a failed load-more shows no toast. It only
                        // hides the loading-more view.
                        HotCommentActivity.this.refreshLayout.d();
                        refreshLayout.setIsShowLoadingMoreView(false);
                    }

                    @Override
                    public void onComplete() {
                        HotCommentActivity.this.refreshLayout.d();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_comment;
    }

    private class HotCommentAdapter extends RecyclerView.Adapter<HotCommentViewHolder> {
        LayoutInflater inflater;


        public HotCommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public HotCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public HotCommentViewHolder createItemView(ViewGroup parent, int viewType) {
            return new HotCommentViewHolder(inflater.inflate(R.layout.item_hot_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final HotCommentViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        public void bindItem(HotCommentViewHolder holder, int position) {
            HotComment comment = comments.get(position);
            holder.commentView.setHotComment(comment);
            // The last row hides its divider. With 4 comments, only position 3 has none.
            if (position == comments.size() - 1) {
                holder.commentView.setDividerVisible(false);
            } else {
                holder.commentView.setDividerVisible(true);
            }
        }

        @Override
        public int getItemCount() {
            return comments == null ? 0 : comments.size();
        }

    }


    private class HotCommentViewHolder extends RecyclerView.ViewHolder {
        private HotCommentItemView commentView;

        public HotCommentViewHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.hot_comment_item_view);
        }
    }

}
