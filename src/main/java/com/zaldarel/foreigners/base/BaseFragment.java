/*
 * Base fragment that defers loadData until it is both visible to the user and has a view, checking
 * again when the activity is created and whenever the fragment becomes visible. The visible flag
 * follows setUserVisibleHint, and viewCreated is set in onViewCreated. It reads an optional
 * referer from its arguments, tracks page start and end with MobclickAgent under the class's
 * simple name, and by default does not consume back presses.
 */
package com.zaldarel.foreigners.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment<T> extends Fragment implements DataReceiver<T> {

    protected Activity activity;
    protected String referer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;

        // Runs in onAttach, so arguments set before the fragment was added are already readable.
        initReferer();
    }

    private boolean visible;
    private boolean viewCreated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
    }

    protected abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        // Both flags must be set; neither is cleared by loading, so each later switch back to
        // visible while the view exists loads data again.
        if (!visible || !viewCreated) {
            return;
        }
        loadData();
    }

    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    private void initReferer() {
        Bundle buddle = getArguments();
        // Without arguments, referer stays null; with arguments but an empty or missing value, it
        // falls back to the page name.
        if (buddle != null) {
            referer = buddle.getString("referer");
            if (TextUtils.isEmpty(referer)) {
                referer = getPageName();
            }
        }
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void receive(T data) {
    }
}
