/*
 * Flattens sections into one RecyclerView list in which each section gives a header, its items and
 * an optional footer. Four parallel arrays record, for each flat position, its section, its item
 * index and whether it is a header or a footer. They are rebuilt on attach, on every data-change
 * notification, and lazily when still null. View types are -1 for headers and -2 for footers, with
 * -3 for items by default, and onCreateViewHolder and onBindViewHolder dispatch to the subclass's
 * create and bind methods. For example, a section with 2 items and a footer followed by an empty
 * section without one gives header, item, item, footer, header.
 */
package com.zaldarel.foreigners.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 存储当前位置的段索引
     */
    private int[] sectionIndices = null;

    /**
     * 存储当前段位置的索引
     */
    private int[] itemIndices = null;

    /**
     * 存储当前位置是否是头视图
     */
    private boolean[] headerFlags = null;

    /**
     * 存储当前位置是否是脚视图
     */
    private boolean[] footerFlags = null;

    /**
     * 视图的总数
     */
    private int totalCount = 0;


    public SectionAdapter() {
        // Registered here so every notify call on this adapter rebuilds the position tables.
        registerAdapterDataObserver(new ChangeObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildPositions();
    }

    @Override
    public int getItemCount() {
        // Stays 0 until a rebuild has run, such as on attach, after a notify call or from a lazy
        // lookup.
        return this.totalCount;
    }

    /**
     * 重新设置每个位置的数据
     */
    private void rebuildPositions() {
        // Count, then size the arrays, then fill them; the fill writes exactly totalCount slots
        // only if the subclass answers both passes the same way.
        this.totalCount  = computeTotalCount();
        allocatePositionArrays(totalCount);
        fillPositions();
    }

    /**
     * 计算ITEM总数
     */
    private int computeTotalCount() {
        int sum = 0;

        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int itemCount = getItemCountInSection(section);
            // The +1 is the header that every section has, even one with zero items: 2 items plus
            // a footer, then 0 items without one, gives 4 + 1 = 5.
            sum += (itemCount+1);

            boolean hasFooter = hasSectionFooter(section);
            if (hasFooter) {
                sum++;
            }
        }

        return sum;
    }

    private void fillPositions() {
        int virtualPosition = 0;

        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            // Header and footer slots store item index 0; only content slots carry a real item
            // index.
            setPosition(virtualPosition++, true, false, section, 0);

            int itemCount = getItemCountInSection(section);
            for (int item = 0; item < itemCount; item++) {
                setPosition(virtualPosition++, false, false, section, item);
            }

            boolean hasFooter = hasSectionFooter(section);
            if (hasFooter) {
                setPosition(virtualPosition++, false, true, section, 0);
            }
        }
    }

    private void allocatePositionArrays(int totalCount) {
        this.sectionIndices = new int[totalCount];
        this.itemIndices = new int[totalCount];
        this.headerFlags = new boolean[totalCount];
        this.footerFlags = new boolean[totalCount];
    }

    private void setPosition(int virtualPos, boolean header, boolean footer, int section, int item) {
        this.headerFlags[virtualPos] = header;
        this.footerFlags[virtualPos] = footer;
        this.sectionIndices[virtualPos] = section;
        this.itemIndices[virtualPos] = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts are unchecked: a header position's holder is of type H only if
        // getHeaderViewType and isHeaderViewType agree (both use -1 by default), and likewise for
        // footers and F.
        int sectionIndex = sectionIndices[position];
        int contentIndex = itemIndices[position];
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder((H)holder, sectionIndex);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder((F)holder, sectionIndex);
        } else {
            bindItemViewHolder((VH)holder, sectionIndex, contentIndex);
        }
    }


    /**
     * Content rows report -3 unless getContentViewType is overridden; a subclass returning -1 or
     * -2 there would have its items created as headers or footers by onCreateViewHolder.
     */
    public int getItemViewType(int position) {
        if (sectionIndices == null) {
            rebuildPositions();
        }

        int sectionIndex  = sectionIndices[position];
        int contentIndex = itemIndices[position];
        int res = 0;
        if (isHeaderPosition(position)) {
            res = getHeaderViewType(sectionIndex);
        } else if (isFooterPosition(position)) {
            res = getFooterViewType(sectionIndex);
        } else {
            res = getContentViewType(sectionIndex, contentIndex);
        }

        return res;
    }

    public boolean isHeaderPosition(int position) {
        if (headerFlags == null) {
            rebuildPositions();
        }

        return this.headerFlags[position];
    }

    public boolean isFooterPosition(int position) {
        if (footerFlags == null) {
            rebuildPositions();
        }

        return this.footerFlags[position];
    }

    protected int getContentViewType(int section, int position) {
        return -3;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH holder, int sectionIndex, int contentIndex);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindFooterViewHolder(F holder, int sectionIndex);

    /**
     * Called with the section index, despite the parameter name.
     */
    protected int getHeaderViewType(int position) {
        return -1;
    }

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(H holder, int sectionIndex);

    protected int getFooterViewType(int position) {
        return -2;
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -2;
    }

    protected abstract boolean hasSectionFooter(int position);

    protected abstract int getSectionCount();

    protected abstract int getItemCountInSection(int section);


    /**
     * 数据变化时重新计算每个位置的数据
     */
    class ChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildPositions();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildPositions();
        }

    }
}
