package com.zaldarel.foreigners.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Same hide/show switching of child fragments as NestedFragment, on BaseFragment2.
 */
public abstract class BaseContainerFragment extends BaseFragment2 {
    protected String currentFragmentTag;
    protected boolean isFirstLoad = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFragmentTag", currentFragmentTag);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString("currentFragmentTag");
        }
        isFirstLoad = savedInstanceState == null;
    }

    protected void switchFragment(String tag) {
        if (tag.equals(currentFragmentTag) && isFirstLoad) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
        }

        currentFragmentTag = tag;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
            transaction.add(getContainerId(), fragment, tag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
        fragment.setUserVisibleHint(true);
    }

    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    protected abstract int getContainerId();

    protected abstract Fragment createFragment(String tag);
}
