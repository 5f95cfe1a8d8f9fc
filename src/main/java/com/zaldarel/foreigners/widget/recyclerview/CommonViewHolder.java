/*
 * Wraps an already-built item view in a RecyclerView holder and keeps its context and root view;
 * create is a static factory that calls the constructor.
 */
package com.zaldarel.foreigners.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的viewholer
 *
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View rootView;
    private Context context;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        views = new SparseArray<View>();
    }

    /**
     * HeaderFooterAdapter uses this to wrap header and footer views, and it never binds them.
     */
    public static CommonViewHolder create(Context context, View itemView) {
        return new CommonViewHolder(context, itemView);
    }

}
