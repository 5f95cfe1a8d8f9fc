/*
 * ViewPager that takes every touch from its pages and reports taps through SingleTouchListener
 * with the current page index. While it has more than one child view, it stops its parent from
 * intercepting touches, except that a mostly vertical drag is handed back to the parent. Releases
 * moving less than 10 px from the press count as taps.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaldarel.foreigners.util.DensityUtils;

public class MyViewPager extends ViewPager {

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    PointF movePoint = new PointF();

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            // 有多个页面时，禁止父控件拦截触摸事件
            if (getChildCount() > 1) {
                // Claims the gesture from the press on, so a parent scroll view cannot steal a
                // horizontal swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
            movePoint.x = ev.getX();
            movePoint.y = ev.getY();
            float offsetX = Math.abs(movePoint.x - downPoint.x);
            float offsetY = Math.abs(movePoint.y - downPoint.y);
            // Example where 10 dp is 30 px: moving 40 px down and 12 px across releases the parent
            // so it can scroll; moving 40 px across keeps it blocked.
            if ((offsetY > DensityUtils.dp2px(getContext(), 10)) && (offsetX < DensityUtils.dp2px(getContext(), 10))) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(ev);
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // Total movement under 10 px (pixels, not dp) counts as a tap on the current page. The
            // event still reaches the pager, so any drag in progress is settled.
            if (PointF.length(currentPoint.x - downPoint.x, currentPoint.y - downPoint.y) < 10f) {
                super.onTouchEvent(ev);
                onSingleTap(this.getCurrentItem());
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    SingleTouchListener touchListener;

    public interface SingleTouchListener {
        void onSingleTouch(int position);
    }

    public void onSingleTap(int position) {
        if (touchListener != null) {
            touchListener.onSingleTouch(position);
        }
    }

    public void setOnSingleTouchListener(SingleTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always intercepting means page views never receive touches; taps reach them only through
        // onSingleTap.
        return true;
    }


}
