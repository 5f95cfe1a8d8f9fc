package com.zaldarel.foreigners.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * LazyFragment with the hooks its newer screens override: onViewClick for clicks, initListeners
 * and initData right after initView, onVisible each time the fragment is shown.
 */
public abstract class BaseFragment2<T extends BasePresenter> extends LazyFragment<T> {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners(view);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    @Override
    protected final void onWidgetClick(View view) {
        onViewClick(view);
    }

    protected void onViewClick(View view) {
    }

    protected void initListeners(View view) {
    }

    /**
     * Runs once the views exist, after a first lazy load when the fragment is already visible.
     */
    protected void initData() {
    }

    protected void onVisible() {
    }
}
