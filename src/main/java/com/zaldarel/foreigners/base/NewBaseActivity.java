/*
 * Activity base that runs a fixed creation sequence: loading dialog, onPreCreate hook, layout from
 * getLayoutId, status bar setup, initData, presenter creation and attach, initViews, then
 * onPostCreate. The presenter is detached on destroy, each pause resets the video player helper,
 * and MobclickAgent receives pause and resume. Clicks pass through a 600 ms debounce to
 * widgetClick, and showLoading shows or cancels the loading dialog.
 */
package com.zaldarel.foreigners.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.statusbar.StatusBarUtils;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class NewBaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, LoadingView {

    public Activity activity;
    protected Context context;
    public T presenter;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);

        // Runs before the layout is set; it is the only hook that can act before setContentView.
        onPreCreate();
        setContentView(getLayoutId());

        // Status bar setup needs the content view, so it follows setContentView.
        initStatusBar();

        // initData sees the saved state before the presenter exists, so subclasses can prepare
        // fields that the presenter or the views need.
        initData(savedInstanceState);
        initPresenter();
        // Views are set up after the presenter is attached, so initViews can use presenter.
        initViews();
        onPostCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerHelper.resetPlayer();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View view) {
        if (!isFastClick()) {
            widgetClick(view);
        }
    }

    protected abstract int getLayoutId();

    protected void onPreCreate() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected abstract void initViews();

    protected void onPostCreate() {

    }

    protected abstract void widgetClick(View v);

    protected void initStatusBar() {
        StatusBarUtils.setRootViewFitsSystemWindows(activity, true);
        StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
        // When the dark-theme call returns false, a fixed fallback color replaces the color just
        // set.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    protected int getStatusBarColor() {
        // Subclasses override this to color the status bar; the default reads the title_background
        // color resource.
        return getResources().getColor(R.color.title_background);
    }

    /**
     * Unlike initStatusBar, content is drawn under a translucent status bar; this variant passes
     * false and the light variant passes true to setStatusBarDarkTheme.
     */
    protected void initStatusBarDark() {
        StatusBarUtils.setRootViewFitsSystemWindows(activity, false);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    protected void initStatusBarLight() {
        StatusBarUtils.setRootViewFitsSystemWindows(activity, false);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    public void onLoadingStateChanged(boolean loading) {

    }

    private void initPresenter() {
        this.presenter = (T) TypeUtil.newInstance(this, 0);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * 防止快速点击
     */
    private long lastClickTime = 0;

    private boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime <= 600) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void showLoading(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.cancel();
        }
    }
}
