/*
 * Activity base that tracks the current fragment by tag, keeps that tag across state saving, and
 * lets the current fragment consume a back press before the default handling runs. firstLoad is
 * true only on a fresh start, not after a restore.
 */
package com.zaldarel.foreigners.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public abstract class BaseFragmentActivity<T> extends BaseActivity<T> {
    protected FragmentManager fragmentManager;
    protected String currentFragmentTag;
    protected boolean firstLoad = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Restored from the same key that onSaveInstanceState writes below.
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
            // A true result consumes the back press, so super.onBackPressed is skipped.
            if (((BaseFragment) fragment).handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    protected Fragment getCurrentFragment() {
        // Null when no tag is set yet or when no fragment carries that tag.
        return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }
}
