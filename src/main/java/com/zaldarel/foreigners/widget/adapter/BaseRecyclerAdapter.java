package com.zaldarel.foreigners.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A sectioned list: each section is a header row followed by its item rows. Header rows are bound
 * with the section index, item rows with the section and the item's index in it. Subclasses call
 * initAdapter() once, after setHasStableIds, so the row table follows every data change.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_ITEM = -2;

    /** For each row: its section, and its index in the section or -1 for the header. */
    private int[] sections = new int[0];
    private int[] indices = new int[0];

    protected void initAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
        buildRows();
    }

    private void buildRows() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getRecommendCount(s);
        }
        sections = new int[count];
        indices = new int[count];
        int row = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            sections[row] = s;
            indices[row++] = -1;
            for (int i = 0; i < getRecommendCount(s); i++) {
                sections[row] = s;
                indices[row++] = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections.length;
    }

    @Override
    public int getItemViewType(int position) {
        return indices[position] == -1 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType)
                : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (indices[position] == -1) {
            onBindHeaderViewHolder(holder, sections[position]);
        } else {
            onBindItemViewHolder(holder, sections[position], indices[position]);
        }
    }

    protected abstract boolean isSelectable(int position);

    protected abstract int getSectionCount();

    protected abstract int getRecommendCount(int section);

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int type);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);
}
