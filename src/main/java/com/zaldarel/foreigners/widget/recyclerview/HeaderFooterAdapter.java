/*
 * Wraps another adapter, showing registered header views before its items and footer views after
 * them. Header and footer views are stored under view types counting up from 100000 and 200000,
 * and onCreateViewHolder uses those keys to tell them apart from inner types. Each position in the
 * inner range is shifted back by the header count before it is passed on. Header and footer rows
 * are never bound, and they take the full width in grid and staggered layouts.
 */
package com.zaldarel.foreigners.widget.recyclerview;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义的头部和底部适配器基类
 *
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter innerAdapter;

    /**
     * Inner adapter view types must stay clear of the keys built from these bases, or
     * onCreateViewHolder would return a header or footer holder for them.
     */
    private final static int BASE_HEADER_VIEW_TYPE = 100000;
    private final static int BASE_FOOTER_VIEW_TYPE = 200000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), headerViews.get(viewType));

        } else if (footerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) { //判断当前是否为头部条目
            return;
        }
        if (isFooterPosition(position)) {   //判断是否为底部条目
            return;
        }
        // Example: with two headers, adapter position 5 binds inner position 3.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    //不同条目的viewType也不同
    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {   //头部的位置
            // Keys grow by one for each added header, so keyAt(position) gives the header added at
            // that position. Example: with two headers, five inner items and one footer, positions
            // 0 and 1 give 100000 and 100001, positions 2 to 6 give the inner types of 0 to 4, and
            // position 7 gives footer key keyAt(0) = 200000.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    /**
     * 返回元素个数
     */
    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // Every holder goes to the inner adapter first. Header and footer rows then get the
        // full-span flag, which only staggered grid params carry.
        int position = holder.getLayoutPosition();

        if (isHeaderPosition(position) || isFooterPosition(position)) {//当前为头部或者底部占满整个窗口
            RecyclerViewUtils.applyFullSpan(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        //修改样式使其占满整个的recycler的长度
        RecyclerViewUtils.attachToRecyclerView(innerAdapter, recyclerView, new RecyclerViewUtils.SpanSizeCallback() {
            @Override
            public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                // Header and footer types take every span. Other rows use the layout's earlier
                // lookup, or one span when no earlier lookup was set.
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();

                } else if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
            }
        });
    }


    /**
     * 返回底部条目的个数
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerItemCount();
    }


    public int getHeaderCount() {
        return headerViews.size();
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }


    /**
     * 添加头部，视图类型加100000
     */
    public void addHeaderView(View view) {
        headerViews.put(headerViews.size() + BASE_HEADER_VIEW_TYPE, view);
    }

    /**
     * 添加底部视图，视图类型加200000
     */
    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + BASE_FOOTER_VIEW_TYPE, view);
    }


}
