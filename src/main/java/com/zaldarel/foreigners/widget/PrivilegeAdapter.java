/*
 * instantiateItem adds the list's own view to the container and returns that view as the page key,
 * isViewFromObject matches the key by identity, and destroyItem removes it again, so each view is
 * reused rather than rebuilt.
 */
package com.zaldarel.foreigners.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views, one page each.
 */
public class PrivilegeAdapter extends PagerAdapter {

    private List<? extends View> views;

    public PrivilegeAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
