/*
 * Helpers that let header and footer rows span the full width. For a GridLayoutManager, a
 * span-size lookup that delegates to a callback is installed. For a StaggeredGridLayoutManager,
 * the item's layout params are marked full span. attachToRecyclerView reads the layout manager
 * only once, so the RecyclerView must already have it set.
 */
package com.zaldarel.foreigners.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class RecyclerViewUtils {

    public static void attachToRecyclerView(RecyclerView.Adapter adapter,
                                            RecyclerView recyclerView, final SpanSizeCallback spanSizeCallback) {

        //通知内部适配器已附加到RecyclerView
        adapter.onAttachedToRecyclerView(recyclerView);

        //获取当前的布局属性
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {   //若是宫格
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup goes to the callback on every call, so rows the callback does
            // not claim keep their old sizes.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();//获取原有的spanSize
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {  //设置position位置的spanSize大小
                    return spanSizeCallback.resolveSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 设置fullSpan使占满整个宽度
     */
    public static void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();//获取布局参数
        // Other layout params are left alone; grid layouts get their full width from the span
        // lookup instead.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);   //说明是完全的
        }
    }

    public interface SpanSizeCallback {
        int resolveSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }
}
