/*
 * Scrolls vertically but lets an enclosing view take over a gesture once it moves more than 50 px
 * sideways, or once this view is scrolled to the bottom. Otherwise it asks its ancestors not to
 * intercept, so vertical drags stay here.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {
    /**
     * X of the last `ACTION_DOWN`, in this view's pixels. Moves are measured against it.
     */
    int downX = 0;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerScrollView(Context context) {
        super(context);
    }

    //上下滚动的时候，禁止父view拦截，左右滑动时交给父view
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                View parent = (View) getParent();
                while (!(parent instanceof ScrollView) && !(parent instanceof ListView)) {
                    parent = (View) parent.getParent();
                    if (parent == null) {
                        break;
                    }
                }

                // For example, a touch down at x 100 and a move to x 160 give a dx of 60. That is
                // over 50, so the parent may take the gesture.
                int dx = Math.abs(moveX - downX);
                if (dx > 50) {
                    //水平滚动允许父view截断掉事件
                    requestDisallowInterceptTouchEvent(false);

                } else {

                    //竖直滚动设置滚动的view监听触摸事件，而不会被父view拦截掉
                    if ((getScrollY() + getHeight()) >= computeVerticalScrollRange()) {
                        //滚动已经到了底部，允许父view拦截
                        requestDisallowInterceptTouchEvent(false);
                    } else {
                        //没有到底部，不让父view拦截
                        requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;
        }
        // The event always reaches `ScrollView`'s own handling as well. The branches above only
        // change whether ancestors may intercept later events.
        return super.onTouchEvent(ev);
    }

}
