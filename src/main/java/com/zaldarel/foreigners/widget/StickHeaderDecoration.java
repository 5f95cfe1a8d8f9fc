/*
 * Decorates a RecyclerView backed by MainSectionAdapters.SectionAdapter with section headers, a
 * gap between the other items and a header pinned at the top. getItemOffsets gives each item a top
 * offset of headerHeight when adapter.hasHeader is true and dividerHeight otherwise. onDraw fills
 * those gaps, with a labelled band above header items and a plain strip above the rest. onDrawOver
 * paints the first visible item's section name over the list and pulls it up as the next section's
 * header arrives. Every override returns early for other adapter types, and the shared paints and
 * sizes are fixed in the constructor.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.main.MainSectionAdapters;
import com.zaldarel.foreigners.util.DensityUtil;

public class StickHeaderDecoration extends RecyclerView.ItemDecoration {

    private Paint backgroundPaint;
    private int headerHeight;
    private int dividerHeight;
    private Paint textPaint;
    private int textPaddingLeft;
    private Rect textBounds;
    private Paint dividerPaint;

    public StickHeaderDecoration(Context context) {
        headerHeight = dpToPx(context, 43);
        // The gap between items in the same section; for example 8dp at density 2.0 is 16 px.
        dividerHeight = dpToPx(context,8);
        textPaddingLeft = dpToPx(context, 17);
        textBounds = new Rect();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(R.color.window_bg_new));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.spToPx(context, 12.0F));
        // The text colour has an alpha byte, so section names are drawn semi-transparent white
        // over the band.
        textPaint.setColor(Color.parseColor("#66ffffff"));

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Divider and header band use the same window_bg_new colour, so gaps and headers blend
        // into one background.
        dividerPaint.setColor(context.getResources().getColor(R.color.window_bg_new));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof MainSectionAdapters.SectionAdapter)) return;
        MainSectionAdapters.SectionAdapter adapter = (MainSectionAdapters.SectionAdapter) parent.getAdapter();
        int count = parent.getChildCount();

        for(int i = 0; i < count; ++i) {
            View view = parent.getChildAt(i);
            // hasHeader is called with the layout position, the same position getItemOffsets used
            // to size this item's gap.
            int position = parent.getChildLayoutPosition(view);
            boolean isHeader = adapter.hasHeader(position);
            if (isHeader) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, view.getTop() - headerHeight, right, view.getTop(), backgroundPaint);
                textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
                // Baseline is band top plus half its height plus half the text height; with top
                // 600, headerHeight 129 and text height 24 that is 471 + 64 + 12 = 547 (integer
                // division).
                c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, view.getTop() - headerHeight + headerHeight / 2 + textBounds.height() / 2, textPaint);
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Fills exactly the dividerHeight gap that getItemOffsets reserved above a
                // non-header item.
                c.drawRect(left, view.getTop() - dividerHeight, right, view.getTop(), dividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof MainSectionAdapters.SectionAdapter)) return;
        MainSectionAdapters.SectionAdapter adapter = (MainSectionAdapters.SectionAdapter) parent.getAdapter();
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // A negative position or a missing view holder means nothing can be measured yet, so no
        // pinned header is drawn.
        int position = manager.findFirstVisibleItemPosition();
        if (position < 0) {
            return;
        } else if (parent.findViewHolderForAdapterPosition(position) == null) {
            return;
        }

        View view = parent.findViewHolderForAdapterPosition(position).itemView;
        // If the item after the first visible one opens a new section, the pinned header must give
        // way to that section's header.
        boolean isHeader = adapter.hasHeader(position + 1);
        int offsetTop = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (isHeader) {
            // With headerHeight 129 and a first item whose bottom is at 50, the band ends at
            // offsetTop + 50 and the text is shifted up by 79, so the pinned header slides out as
            // the next one rises.
            int max = Math.min(headerHeight, view.getBottom());
            c.drawRect(left, offsetTop + view.getTop() - headerHeight, right, offsetTop + max, backgroundPaint);
            textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
            c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, offsetTop + headerHeight / 2 + textBounds.height() / 2 - (headerHeight - max), textPaint);
        } else {
            // No section change comes next, so the full band sits at the top padding and hides the
            // header onDraw painted there.
            c.drawRect(left, offsetTop, right, headerHeight + offsetTop, backgroundPaint);
            textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
            c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, offsetTop + headerHeight / 2 + textBounds.height() / 2, textPaint);
        }
        c.save();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof MainSectionAdapters.SectionAdapter)) return;
        MainSectionAdapters.SectionAdapter adapter = (MainSectionAdapters.SectionAdapter) parent.getAdapter();
        int position = parent.getChildLayoutPosition(view);
        boolean isHeader = adapter.hasHeader(position);
        if (isHeader) {
            outRect.top = headerHeight;
        } else {
            // Non-header items get only the divider gap, which onDraw fills with dividerPaint.
            outRect.top = dividerHeight;
        }

    }

    private int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The + 0.5f rounds positive results to the nearest pixel, e.g. 17dp at density 1.5 is
        // 25.5 + 0.5 = 26.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
