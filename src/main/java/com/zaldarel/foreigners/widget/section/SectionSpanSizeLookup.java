/*
 * Makes section headers and footers span a full grid row by returning the manager's span count for
 * them, while content items take one span each, so several items share a row under each header.
 */
package com.zaldarel.foreigners.widget.section;

import android.support.v7.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionAdapter<?, ?, ?> adapter = null;

    protected GridLayoutManager layoutManager = null;


    public SectionSpanSizeLookup(SectionAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }

        return 1;
    }

}
