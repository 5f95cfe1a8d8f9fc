/*
 * The constructor adds count dots and selects page 0; onPageSelected selects by child index and
 * then notifies the listener. Since the constructor's call runs before any listener can be set,
 * that first selection is reported to no one.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;

/**
 * One dot per page, added to the given layout; the dot of the selected page is selected. Added to
 * the pager as its page change listener, it also reports the selected page.
 */
public class PrivilegeIndicator implements ViewPager.OnPageChangeListener {

    private ViewGroup dotLayout;
    private OnPrivilegeSelectedListener listener;

    public PrivilegeIndicator(Context context, ViewGroup dotLayout, int count) {
        this.dotLayout = dotLayout;
        // 3 dp in pixels on each side; at density 2 that is 6 px, so neighbouring dots sit 12 px
        // apart.
        int space = (int) (3 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(R.drawable.view_page_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(space, 0, space, 0);
            dotLayout.addView(dot, params);
        }
        onPageSelected(0);
    }

    public void setOnPrivilegeSelectedListener(OnPrivilegeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // Every child of dotLayout counts, so child i matches page i only when the layout holds
        // nothing but these dots.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onPrivilegeSelected(position);
        }
    }

    /**
     * Scroll progress is not shown; only the settled page moves the selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnPrivilegeSelectedListener {
        void onPrivilegeSelected(int position);
    }
}
