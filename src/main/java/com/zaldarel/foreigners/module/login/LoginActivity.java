/*
 * Runs the third-party login screen: it wires the WeChat and QQ buttons to a LoginPresenterImpl
 * and reacts to the presenter's callbacks by showing or cancelling the loading dialog and toasting
 * the outcome. Leaving the screen, by the close icon or the back key, finishes it when
 * ForeignersApp.user is set and otherwise opens MainActivity. The presenter is created in
 * initData, and onDestroy calls its retry() to dispose the subscriptions it holds.
 */
package com.zaldarel.foreigners.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.util.Toasts;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity<LoginContract.LoginPresenter> implements LoginContract.LoginView {

    private LinearLayout loginHuaweiLayout;

    private LinearLayout loginWechatLayout;

    private LinearLayout loginQqLayout;

    private ImageView closeImage;

    /**
     * Created in initData and null until then, which is why onDestroy checks it before use.
     */
    LoginContract.LoginPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.INSTANCE.init(activity);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // retry() disposes the presenter's CompositeDisposable, so the requests it tracks no
            // longer call back into this destroyed view.
            presenter.retry();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public void initListeners() {

        // findViewById needs activity_login to be the content view already, as onCreate sets it.
        loginHuaweiLayout = (LinearLayout) findViewById(R.id.tv_login_huawei);
        loginWechatLayout = (LinearLayout) findViewById(R.id.tv_login_wechat);
        loginQqLayout = (LinearLayout) findViewById(R.id.tv_login_qq);
        closeImage = (ImageView) findViewById(R.id.iv_login_close);

        // These three views pass their clicks to widgetClick through this activity; the Huawei
        // entry gets no listener and is hidden below.
        loginWechatLayout.setOnClickListener(this);
        loginQqLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // 华为账号登录屏蔽
        loginHuaweiLayout.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.tv_login_huawei:
                //华为登录
                presenter.loginHuawei();
                break;
            case R.id.tv_login_wechat:
                presenter.loginWechat();
                break;
            case R.id.tv_login_qq:
                presenter.loginQq();
                break;

            case R.id.iv_login_close:
                //进入到首页
                if (ForeignersApp.user != null) {
                    // A logged-in user just leaves the screen; without a user, MainActivity is
                    // started and this activity is not finished.
                    finishActivity();
                } else {
                    goMainActivity();
                }
                break;
        }
    }

    /**
     * 重写物理键返回操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ForeignersApp.user != null) {
                finishActivity();
            } else {
                //进入到首页
                goMainActivity();
            }
            // Returning true consumes the back key, so the default handling, which would finish
            // this activity, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void isFastClick() {
        // Posted to the UI thread because the dialog must be shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    @Override
    public void loginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
            }
        });
        Toasts.show("登录成功");
        finishActivity();
    }

    @Override
    public void loginFail() {
        // Clearing the global user means a later close or back press opens MainActivity instead of
        // only finishing.
        ForeignersApp.user = null;
        loadingDialog.cancel();
        Toasts.show("登录失败");
    }

    @Override
    public void loginCancel() {
        loadingDialog.cancel();
        Toasts.show("登录取消");
    }

    private void goMainActivity() {
        MainActivity.start(activity);
    }

    public void finishActivity() {
        activity.finish();
    }

}
