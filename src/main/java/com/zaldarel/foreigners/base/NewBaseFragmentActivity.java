/*
 * NewBaseActivity that swaps fragments in one container by tag. switchFragment hides the current
 * fragment, shows or creates the requested one, and updates the user visible hints that drive
 * LazyFragment loading. The current tag is kept across state saving, and the current fragment is
 * offered each back press first.
 */
package com.zaldarel.foreigners.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class NewBaseFragmentActivity extends NewBaseActivity {
    protected FragmentManager fragmentManager;
    protected String currentFragmentTag;
    protected boolean firstLoad = true;

    @Override
    public void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString("currentFragmentTag");
            firstLoad = false;
        } else {
            firstLoad = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFragmentTag", currentFragmentTag);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).handleBackPressed()) {
                return;
            }
        }

        // fragment中需要先处理back事件
        if (fragment instanceof LazyFragment) {
            if (((LazyFragment) fragment).interceptBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    protected void switchFragment(String tag) {
        // Example: on a fresh start, with currentFragmentTag still null, switchFragment("home")
        // proceeds; a later call with "home" returns early while firstLoad stays true.
        if (tag.equals(currentFragmentTag) && firstLoad) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
        }

        currentFragmentTag = tag;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
            transaction.add(getContainerId(), fragment, tag).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
            fragment.setUserVisibleHint(true);
        }
    }

    public void removeFragment(String tag) {
        // The current fragment is never removed here, so the fragment on screen cannot be taken
        // away through this method.
        if (tag.equals(currentFragmentTag)) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment);
            // A plain commit throws if it is called after the activity's state is saved, unlike
            // the commits in switchFragment.
            transaction.commit();
        }
    }

    protected abstract Fragment createFragment(String tag);

    protected abstract int getContainerId();

}
