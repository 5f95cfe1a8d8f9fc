/*
 * Fragment base that builds a loading dialog, creates and attaches a presenter, and runs loadData
 * once per create–destroy cycle, at the first moment the fragment has a view and is visible to the
 * user. Visibility comes from setUserVisibleHint and is passed to onVisibleChanged when it
 * changes. Arguments are kept in their own bundle and written to saved state so they survive
 * recreation. Clicks pass through a 600 ms debounce to onWidgetClick, and each pause resets the
 * video player helper and ends the MobclickAgent page.
 */
package com.zaldarel.foreigners.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class LazyFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener, LoadingView {
    private View rootView;
    /**
     * True until the single lazy load of this create–destroy cycle has run; resetState sets it
     * back.
     */
    private boolean needLazyLoad;
    /**
     * The last visibility passed to onVisibleChanged, used to skip repeated false reports.
     */
    private boolean visibleToUser;
    private Bundle arguments;
    public Activity activity;
    protected Dialog loadingDialog;

    public T presenter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before a view exists are ignored here; onViewCreated checks
        // getUserVisibleHint itself and catches up.
        if (rootView == null) {
            return;
        }

        if (needLazyLoad && isVisibleToUser) {
            needLazyLoad = false;
            lazyLoad();
        }
        if (isVisibleToUser) {
            visibleToUser = true;
            onVisibleChanged(visibleToUser);
        } else if (this.visibleToUser) {
            this.visibleToUser = false;
            onVisibleChanged(visibleToUser);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing state first means an instance that is created again starts with a pending lazy
        // load and no view.
        resetState();

        initData(savedInstanceState);

        // On recreation, the bundle saved under "bundle" is used instead of getArguments;
        // getBundle gives null if that key was not saved.
        if (savedInstanceState != null) {
            arguments = savedInstanceState.getBundle("bundle");
        } else {
            arguments = getArguments() != null ? this.getArguments() : new Bundle();
        }
        initArguments(arguments);

        // This runs in onCreate, before onCreateView, so the presenter's onViewAttached cannot
        // rely on views from initView.
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView runs once for each new view; the lazy load still runs once per onCreate/onDestroy cycle.
        if (rootView != view) {
            rootView = view;
            initView(rootView);
            if (getUserVisibleHint()) {
                if (needLazyLoad) {
                    this.lazyLoad();
                    needLazyLoad = false;
                }
                // Visibility is reported even when data was already loaded, so a recreated view
                // still gets its visible callback.
                onVisibleChanged(true);
                visibleToUser = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected void lazyLoad() {
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (arguments != null) {
            outState.putBundle("bundle", arguments);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // VideoPlayerHelper.resetPlayer runs on every pause of this fragment, whether or not it
        // shows video.
        VideoPlayerHelper.resetPlayer();

        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Resetting means a later onCreate on this instance will lazy load again.
        resetState();
    }

    @Override
    public void onClick(View view) {
        if (!isFastClick()) {
            onWidgetClick(view);
        }
    }

    protected abstract int getLayoutId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract void initView(View view);

    protected void loadData() {
    }

    protected void initArguments(Bundle arguments) {
    }

    private void resetState() {
        this.rootView = null;
        this.needLazyLoad = true;
        this.visibleToUser = false;
    }

    private void initPresenter() {
        // Unchecked cast; a null result leaves presenter null, and onDestroy then skips the
        // detach.
        this.presenter = (T) TypeUtil.newInstance(this, 0);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected abstract void onWidgetClick(View view);

    /**
     * 重写该方法，用于处理 fragment明确visible状态时的改变，而不是通过setUserVisible来改变
     *
     * @param visible fragment的当前状态
     */
    protected void onVisibleChanged(boolean visible) {

    }

    /**
     * 防止快速点击
     */
    private long lastClickTime = 0;

    private boolean isFastClick() {
        // A rejected click leaves lastClickTime unchanged. Example: after a click accepted at 0
        // ms, clicks at 500 and 650 ms are dropped and accepted.
        if (System.currentTimeMillis() - lastClickTime <= 600) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 拦截后退事件，如果处理了这个方法，将不会继续往下分发事件（可以避免 backpressed被activity拿到）
     *
     * @return true 后退事件被处理,false 交给activity处理后退事件
     */
    public boolean interceptBackPressed() {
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
            // cancel also fires any cancel listener on the dialog before dismissing it.
            loadingDialog.cancel();
        }
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public void onUserVisibleChanged(boolean visible) {

    }
}
