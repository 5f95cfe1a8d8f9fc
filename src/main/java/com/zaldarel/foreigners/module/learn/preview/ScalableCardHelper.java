/*
 * Turns a RecyclerView into a snapping card pager and reports which card sits exactly at the
 * centre. A PagerSnapHelper picks the card nearest the centre, and an item decoration pads the
 * first and last cards so they too can reach the centre. Every scroll frame, and one posted run
 * after attaching, re-checks that card. The listener gets a deselection when the snapped card
 * changes and a selection whenever the centred card has a computed scale of at least 1. The
 * listener is held through a WeakReference, so it must be kept alive elsewhere.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.graphics.Rect;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * 预习页卡片辅助类.
 */
public class ScalableCardHelper {
    private String TAG = "ScalableCardHelper";

    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int lastPosition;
    private WeakReference<OnCardChangeListener> listenerRef;
    /**
     * Static, so each construction overwrites the value used by every instance.
     */
    private static float minScale = 0.9f;

    public ScalableCardHelper() {
        this(null);
    }

    public ScalableCardHelper(OnCardChangeListener listener) {
        // Cards are the screen width minus 27 dp on each side. With 81 px spacing on a 1080 px
        // screen, cardWidth is 918 and minScale is 837 / 918, about 0.912.
        float spacing = DensityUtils.dp2px(ForeignersApp.appContext, 27.0f);
        float screenWidth = ScreenUtils.getScreenWidth(ForeignersApp.appContext);
        float cardWidth = screenWidth - 2.0f * spacing;
        minScale = (cardWidth - spacing) / cardWidth;
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * 核心算法，滑动到 child 居中需要的偏移量
     */
    public static int calculateOffset(RecyclerView recyclerView, View child) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isVertical = layoutManager.canScrollVertically();
        int pos = recyclerView.getChildAdapterPosition(child);
        // Falls back to the current width and height when the list has not been measured yet.
        int mSize = recyclerView.getMeasuredWidth();
        int mSizeVertical = recyclerView.getMeasuredHeight();
        if (mSize == 0) {
            mSize = recyclerView.getWidth();
        }
        if (mSizeVertical == 0) {
            mSizeVertical = recyclerView.getHeight();
        }

        int mainSize = isVertical ? mSizeVertical : mSize;
        int center = mainSize / 2;

        int childBodySize = isVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
        // An unmeasured child is measured with the layout manager's child specs so its width is
        // known before the first layout.
        if (childBodySize == 0) {
            ViewGroup.LayoutParams childLP = child.getLayoutParams();
            int ws = RecyclerView.LayoutManager.getChildMeasureSpec(
                    mSize, layoutManager.getWidthMode(), recyclerView.getPaddingLeft()
                            + recyclerView.getPaddingRight(), childLP.width,
                    layoutManager.canScrollHorizontally());
            int hs = RecyclerView.LayoutManager.getChildMeasureSpec(
                    mSizeVertical, layoutManager.getHeightMode(),
                    recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                    childLP.height, layoutManager.canScrollVertically());
            child.measure(ws, hs);
            childBodySize = isVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
        }
        // Padding that places the child at the centre. The first item gets center - child / 2; the
        // others get the remainder, which absorbs rounding. With a 1081 px list and a 918 px card,
        // the first gets 81 and the last gets 1081 - (918 + 81) = 82.
        int offset = center - childBodySize / 2;
        if (pos == 0) {
            return offset;
        }

        return mainSize - (childBodySize + offset);
    }

    public void attachTo(RecyclerView rv) {
        recyclerView = rv;
        snapHelper.attachToRecyclerView(rv);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new ScaleItemDecoration());
        // Posted so the first check runs after layout; the initially centred card is then reported
        // without any scroll.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateCurrentPosition();
            }
        });
    }

    private static class ScaleItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * 计算偏移量
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            int position = viewHolder.getAdapterPosition();
            // During an item removal the adapter position is NO_POSITION, so the old position is
            // used to keep the end padding steady.
            if (position == RecyclerView.NO_POSITION) {
                position = viewHolder.getOldPosition();
            } else {
                position = viewHolder.getAdapterPosition();
            }

            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int count = lm.getItemCount();

            // Only the first and last items get padding: leading padding for the first, trailing
            // padding for the last.
            if (position != 0 && position != count - 1) {
                return;
            }
            int offset = calculateOffset(parent, view);
            if (lm.canScrollVertically()) {
                if (position == 0) {
                    outRect.set(0, offset, 0, 0);
                } else if (position == count - 1) {
                    outRect.set(0, 0, 0, offset);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                if (position == 0) {
                    outRect.set(offset, 0, 0, 0);
                } else if (position == count - 1) {
                    outRect.set(0, 0, offset, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }

            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateCurrentPosition();
        }
    };

    private void updateCurrentPosition() {
        // An empty list does nothing; otherwise the snap view is the child nearest the centre.
        if (recyclerView == null || recyclerView.getChildCount() == 0) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View centerView = snapHelper.findSnapView(layoutManager);
        int position = recyclerView.getChildAdapterPosition(centerView);
        // Deselection fires when the snapped view changes; lastPosition starts at 0.
        if (centerView != null && position != lastPosition) {
            OnCardChangeListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onCardDeselected(lastPosition);
            }
        }
        lastPosition = position;
        float scale = calculateScale(recyclerView, centerView);
        // 卡片完全居中时才算选中
        if (centerView != null && scale >= 1) {
            OnCardChangeListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onCardSelected(position);
            }
        }
    }

    /**
     * The scale falls linearly from 1 at the exact centre to minScale at half the list's width
     * away, and stays at minScale beyond that. With center 540 and the child's centre at 270, the
     * result is minScale + 0.5 * (1 - minScale). It returns -1 when there is no view.
     */
    private float calculateScale(RecyclerView recyclerView, View centerView) {
        if (centerView == null) {
            return -1f;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        boolean isVertical = lm.canScrollVertically();
        int childTop = isVertical ? centerView.getTop() : centerView.getLeft();
        int childBottom = isVertical ? centerView.getBottom() : centerView.getRight();
        int center = isVertical ? recyclerView.getHeight() / 2 : recyclerView.getWidth() / 2;
        int childCenter = (childTop + childBottom) / 2;

        int offsetAbs = Math.abs(childCenter - center);
        if (offsetAbs > center) {
            return minScale;
        } else {
            float moveRate = (float) offsetAbs / (float) center;
            float scaleRate = 1 - moveRate;
            return minScale + scaleRate * (1 - minScale);
        }
    }

    /**
     * Callback for card changes: onCardDeselected receives the previously snapped position, and
     * onCardSelected receives the position now exactly centred, possibly on many frames in a row.
     */
    public interface OnCardChangeListener {
        void onCardSelected(int position);

        void onCardDeselected(int position);
    }
}
