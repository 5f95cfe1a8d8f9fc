/*
 * LazyFragment base that shows one child fragment at a time in a container: it hides the current
 * child, then shows or creates the child for the requested tag. The current tag is kept across
 * state saving.
 */
package com.zaldarel.foreigners.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class NestedFragment extends LazyFragment {
    protected FragmentManager childFragmentManager;
    protected String currentChildTag;
    protected boolean firstLoad = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFragmentTag", currentChildTag);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Called from LazyFragment.onCreate, so the child fragment manager and the restored tag
        // are ready before initView runs.
        super.initData(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            currentChildTag = savedInstanceState.getString("currentFragmentTag");
            firstLoad = false;
        } else {
            firstLoad = true;
        }
    }

    protected void switchChildFragment(String tag) {
        // Skips only when the same tag is requested on a fresh start; after a restore firstLoad is
        // false, so the restored child is shown again and its hint is set.
        if (tag.equals(currentChildTag) && firstLoad) {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        Fragment currentFragment = getCurrentChildFragment();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            // Hint changes drive LazyFragment's visibility tracking and lazy load in the children.
            currentFragment.setUserVisibleHint(false);
        }

        currentChildTag = tag;
        Fragment fragment = childFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createChildFragment(tag);
            // commitAllowingStateLoss lets a switch happen after state is saved, at the cost of
            // losing that change if the host is recreated.
            transaction.add(getContainerId(), fragment, tag).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        }
    }

    protected Fragment getCurrentChildFragment() {
        return childFragmentManager.findFragmentByTag(currentChildTag);
    }

    protected abstract int getContainerId();

    protected abstract Fragment createChildFragment(String tag);
}
