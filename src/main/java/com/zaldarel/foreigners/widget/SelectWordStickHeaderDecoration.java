/*
 * Draws section headers for a RecyclerView whose adapter is SelectWordActivity.WordAdapter, and
 * keeps the current section's header pinned at the top of the list. getItemOffsets reserves
 * headerHeight of empty space above each item for which adapter.hasHeader is true. onDraw paints
 * the header band and name into that gap under the items. onDrawOver then paints the pinned header
 * over everything, shrinking it when the next item starts a new section so that header seems to
 * push it up. All three overrides return early for any other adapter type, and onDrawOver casts
 * the layout manager to LinearLayoutManager; the paints, sizes and textBounds are built once in
 * the constructor and reused by every draw call.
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

import com.zaldarel.foreigners.module.learn.exercise.SelectWordActivity;
import com.zaldarel.foreigners.util.DensityUtils;

public class SelectWordStickHeaderDecoration extends RecyclerView.ItemDecoration {

    //自定义无用
    private int dividerHeight;
    private Paint dividerPaint;
    //文本的边界Rect
    private Rect textBounds;
    private Paint textPaint;
    private Paint backgroundPaint;
    private int headerHeight;
    private int textPaddingLeft;

    public SelectWordStickHeaderDecoration(Context context) {
        // Sizes are converted from dp once; for example 40dp at density 3.0 gives (int)(120 + 0.5)
        // = 120 px.
        headerHeight = dpToPx(context, 40);
        dividerHeight = dpToPx(context, 1);
        textPaddingLeft = dpToPx(context, 15);
        textBounds = new Rect();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#1d212a"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.spToPx(context, 14.0F));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#ffffff"));

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#15161E"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any other adapter type means hasHeader and getHeaderName are unavailable, so nothing is
        // drawn.
        if (!(parent.getAdapter() instanceof SelectWordActivity.WordAdapter)) return;
        SelectWordActivity.WordAdapter adapter = (SelectWordActivity.WordAdapter) parent.getAdapter();
        int count = parent.getChildCount();

        View view;
        for(int i = 0; i < count; ++i) {
            view = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(view);
            // Only items given a top offset in getItemOffsets have an empty gap of headerHeight
            // above view.getTop(), so only they get a band drawn into it.
            boolean isHeader = adapter.hasHeader(position);
            if (isHeader) { //有header才进行处理
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, view.getTop() - headerHeight, right, view.getTop(), backgroundPaint);
                textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
                // The baseline is the band's top plus half the band plus half the text height,
                // which roughly centers the text; with top 500, headerHeight 120 and text height
                // 30 the band spans 380..500 and the baseline is 380 + 60 + 15 = 455.
                c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, view.getTop() - headerHeight + headerHeight / 2 + textBounds.height() / 2, textPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof SelectWordActivity.WordAdapter)) return;
        SelectWordActivity.WordAdapter adapter = (SelectWordActivity.WordAdapter) parent.getAdapter();
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // findFirstVisibleItemPosition returns a negative value when nothing is shown, and the
        // holder can be null while the list is being laid out; either case draws no pinned header.
        int position = manager.findFirstVisibleItemPosition();
        if (position < 0) {
            return;
        } else if (parent.findViewHolderForAdapterPosition(position) == null) {
            return;
        }

        View view = parent.findViewHolderForAdapterPosition(position).itemView;
        // When the next item starts a new section, the pinned header is clipped to the first
        // item's bottom. The incoming header then appears to push it up. If there is no next
        // header, the full pinned header is drawn at the top.
        boolean isHeader = adapter.hasHeader(position + 1); //position + 1：下一个view是否有header
        int offsetTop = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (isHeader) {
            // max is how much of the first item is still below the top; with headerHeight 120 and
            // a bottom of 80 the band ends at offsetTop + 80 and the text moves up by 120 - 80 =
            // 40.
            int max = Math.min(headerHeight, view.getBottom());
            c.drawRect(left, offsetTop + view.getTop() - headerHeight, right, offsetTop + max, backgroundPaint);
            textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
            c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, offsetTop + headerHeight / 2 + textBounds.height() / 2 - (headerHeight - max), textPaint);
        } else {
            // No section change follows, so the full band is drawn at the top padding, covering
            // whatever header onDraw drew there.
            c.drawRect(left, offsetTop, right, offsetTop + headerHeight, backgroundPaint);
            textPaint.getTextBounds(adapter.getHeaderName(position), 0, adapter.getHeaderName(position).length(), textBounds);
            c.drawText(adapter.getHeaderName(position), left + textPaddingLeft, offsetTop + headerHeight / 2 + textBounds.height() / 2, textPaint);
        }
        c.save();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof SelectWordActivity.WordAdapter)) return;
        SelectWordActivity.WordAdapter adapter = (SelectWordActivity.WordAdapter) parent.getAdapter();
        // The layout position matches the position used by onDraw, so the reserved gap and the
        // drawn band line up.
        int position = parent.getChildLayoutPosition(view);
        boolean isHeader = adapter.hasHeader(position);
        if (isHeader) {
            outRect.top = headerHeight;
        }
    }

    private int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // truncating, e.g. 1dp at density 1.5 gives 2 rather than 1.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
