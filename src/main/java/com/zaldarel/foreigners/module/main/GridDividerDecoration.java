/*
 * Spaces grid items evenly and paints the gaps in one color. getItemOffsets reserves a
 * spacing-high gap below each item and splits the column gaps between neighbours, and onDraw fills
 * a strip below and one to the right of each visible child. The first headerCount layout positions
 * get no offsets, so a full-width header stays flush. The column count comes from a
 * GridLayoutManager or a StaggeredGridLayoutManager.
 */
package com.zaldarel.foreigners.module.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, used both for the offsets and for the painted strips.
     */
    private int spacing;

    //header的数量
    private int headerCount;

    private Paint paint;

    public GridDividerDecoration(int spacing, @ColorInt int dividerColor) {
        this.spacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Positions below this count are treated as headers and get no offsets.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the layout position, so the header rows shift every item's column by headerCount.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount2(parent);

        // Column c gets left c * spacing / spanCount and right spacing - (c + 1) * spacing /
        // spanCount, so every inner gap equals spacing and the outer edges get none. Example: 3
        // columns and spacing 3 give left/right of 0/2, 1/1 and 2/0, so each gap is 2 + 1 = 3.
        int left = 0;
        int right = 0;
        int bottom = 0;

        if (position >= headerCount) {
            // Column index of the position after the headers; in a staggered grid the span index
            // replaces it, because items there are not placed in column order.
            int rowNum = (position - headerCount) % spanCount;
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                rowNum = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            }

            left = rowNum * spacing / spanCount;
            right = spacing - (rowNum + 1) * spacing / spanCount;

            // Every non-header item reserves one gap below itself, the area drawDividers paints.
            bottom =  spacing;
        }
        outRect.set(left, 0, right, bottom);
    }


    /**
     * 获取列数
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Returns -1 when the manager is neither grid type.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * For each visible child, paints the horizontal strip under its bottom margin, spacing high
     * and as wide as the child. It then paints the vertical strip to the right of its right
     * margin, spacing wide, running from the child's top to spacing below its bottom so the two
     * strips meet at the corner.
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();

            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + lp.bottomMargin;
            int bottom =  top + spacing;

            //hor
            if (paint != null ) {
                canvas.drawRect(left, top, right, bottom, paint);
            }

            // The variables are reused with swapped roles: left and right now hold vertical bounds
            // and top and bottom horizontal ones, matching the argument order of the drawRect call
            // below.
            left = child.getTop();
            right =  child.getBottom() + spacing;
            top = child.getRight() + lp.rightMargin;
            bottom =  top + spacing;

            //ver
            if (paint != null) {
                canvas.drawRect(top, left, bottom, right, paint);
            }

        }
    }
}
