/*
 * Makes a row that the user can drag left, within the width of the view behind it, to uncover that
 * view. A ViewDragHelper, fed by the touch overrides and by computeScroll, moves the row and asks
 * dragCallback where it may go. On release the row settles open or closed, and once the helper
 * goes idle the resulting status is recorded and reported. onLayout reads that status so a new
 * layout keeps an open row open.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that swipes left to uncover the view behind it. The first child is that hidden view,
 * laid at the right edge; the second is the row itself. A row swiped more than half open opens,
 * otherwise it closes again; the listener hears each new status.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * Set in onFinishInflate from children 0 and 1, so the layout needs both children before it is
     * laid out or dragged.
     */
    private View hiddenView;
    private View itemView;
    private ViewDragHelper dragHelper;
    /**
     * Changes only through changeStatus, which reports each change to the listener.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after super() returns, so dragCallback is already set here even
        // though it is declared further down.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        // Pins the hidden view to the right edge, where the row uncovers it by sliding left.
        hiddenView.layout(width - hiddenView.getMeasuredWidth(), 0, width, hiddenView.getMeasuredHeight());
        // With a hidden view 200 px wide, an open row is laid at -200, so a relayout does not snap
        // it shut.
        int offset = status == Status.Open ? -hiddenView.getMeasuredWidth() : 0;
        itemView.layout(offset, 0, offset + itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    }

    /**
     * Opens or closes the row, sliding when smooth is true.
     */
    public void setStatus(Status status, boolean smooth) {
        int target = status == Status.Open ? -hiddenView.getWidth() : 0;
        // A true result means a slide has started; the status then changes in
        // onViewDragStateChanged once settling ends. If the row is already at the target, the else
        // branch applies a zero offset and sets the status at once.
        if (smooth && dragHelper.smoothSlideViewTo(itemView, target, 0)) {
            if (status == Status.Close && listener != null) {
                listener.onSwipeReset();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Moves by the difference from the current position, so a row at -50 with a target of
            // -200 shifts by -150.
            itemView.offsetLeftAndRight(target - itemView.getLeft());
            changeStatus(status);
        }
    }

    private void changeStatus(Status status) {
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onSwipeStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here once the helper has taken it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the row one step per frame and asks for another frame until the slide is over.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above 0 lets the helper take horizontal drags that start on the row.
            return hiddenView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the row between fully open and closed: with a 200 px hidden view, -250 becomes
            // -200 and 30 becomes 0.
            return Math.max(-hiddenView.getWidth(), Math.min(0, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Past half the hidden width it opens: with 200 px, a row at -120 opens and one at -80
            // closes.
            Status target = itemView.getLeft() < -hiddenView.getWidth() / 2 ? Status.Open : Status.Close;
            // The release leaves the status as it was, which is reported before the row slides
            // back.
            if (target == status && listener != null) {
                listener.onSwipeCancel();
            }
            setStatus(target, true);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // Once settled the row sits at 0 or at the full width, so any left edge below 0
                // counts as open.
                changeStatus(itemView.getLeft() < 0 ? Status.Open : Status.Close);
            }
        }
    };

    public interface OnSwipeStatusListener {

        void onSwipeStatusChanged(Status status);

        /** The row starts sliding closed. */
        void onSwipeReset();

        /** A swipe was let go before it changed the status. */
        void onSwipeCancel();
    }
}
