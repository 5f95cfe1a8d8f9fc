/*
 * Base activity that builds a loading dialog on creation, runs the subclass's view, listener and
 * data setup right after a layout is set, and sends clicks through a 600 ms debounce before
 * widgetClick sees them. Pause and resume are reported to MobclickAgent, and the dialog is
 * dismissed on destroy if it is still showing. The DataReceiver callback is an empty default that
 * subclasses may override.
 */
package com.zaldarel.foreigners.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<T> extends AppCompatActivity implements View.OnClickListener, DataReceiver<T> {

    protected Activity activity;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Created here, so the isShowing check in onDestroy relies on onCreate having run.
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Order matters: views are looked up first, then listeners are attached to them, then data
        // is loaded into them; this repeats on every call of either overload.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void receive(T data) {
    }

    public abstract void initData();

    public abstract void initListeners();

    public abstract void initViews();

    @Override
    public void onClick(View view) {
        if (!isFastClick()) {
            widgetClick(view);
        }
    }

    public abstract void widgetClick(View v);

    /**
     * 防止快速点击
     */
    private long lastClickTime = 0;

    private boolean isFastClick() {
        // A click within 600 ms of the last accepted one is dropped without updating
        // lastClickTime. Example: accepted at 10000, a click at 10500 is dropped, and a click at
        // 10650 is accepted because 650 exceeds 600.
        if (System.currentTimeMillis() - lastClickTime <= 600) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
