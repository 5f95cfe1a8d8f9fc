/*
 * The app's main screen. It shows MainFragment, registers for XG push and uploads the returned
 * token through updateUser. It also applies a daily-goal value from Umeng online config. Each
 * resume resets and releases all VideoPlayerHelper players, and each gain of window focus
 * reinitialises and syncs AppConfig. A back press goes first to the current MainFragment; if that
 * does not consume it, a second press within 1.5 seconds exits. A new intent carrying the exit
 * flag exits as well. captureScreen draws the whole window into a bitmap.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends NewBaseFragmentActivity {

    private long lastBackPressTime;
    private View contentRootView;

    /**
     * The intent carries exit_app_key set to true, so when it arrives through onNewIntent the
     * running activity exits.
     */
    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MainActivity.class);
        intent.putExtra("exit_app_key", true);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("initCacheData", "MainActivity  onResume");
        // The player is reset first and then every player is released, so no video keeps playing
        // when this screen comes back.
        VideoPlayerHelper.resetPlayer();
        VideoPlayerHelper.releaseAll();

    }

    @Override
    protected void initViews() {
        AnalyticsManager.INSTANCE.init(activity);
        contentRootView = findViewById(R.id.root_view);
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // The key is not used: createFragment always returns a new MainFragment.
        switchFragment("main_fragment_key");
        registerXgPush();

        String studyGoalsStr = OnlineConfigAgent.getInstance().getConfigParams(ForeignersApp.appContext, "default_study_daily_goals");
        // The remote value replaces AppConfig.defaultDailyGoals only when it parses to a positive
        // int. For example, "20" sets 20, while "0" or a non-number keeps the current default; the
        // NumberFormatException is caught and printed.
        if (!TextUtils.isEmpty(studyGoalsStr)) {
            try {
                int studyGoals = Integer.parseInt(studyGoalsStr);
                if (studyGoals > 0) {
                    AppConfig.defaultDailyGoals = studyGoals;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not only the first one, so config init and sync repeat
        // whenever the window regains focus.
        if (hasFocus) {
            AppConfig.initConfig(ForeignersApp.appContext);
            AppConfig.syncConfig(activity);
        }
    }

    private void registerXgPush() {
        XGPushConfig.enableOtherPush(getApplicationContext(), false);

        // 注册启用推送服务
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.w("TPush", "+++ register push sucess. token:" + data + "flag" + flag);
                // The token object is stored in preferences as received, then cast to String for
                // the upload.
                PreferenceUtil.put(ForeignersApp.appContext, "xg_push_token_key", data);
                uploadPushToken((String) data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "+++ register push fail. token:" + data
                        + ", errCode:" + errCode + ",msg:" + msg);
            }
        });
    }

    private void uploadPushToken(String pushToken) {
        // A null or empty token skips the network call.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        // The request runs on the io scheduler and delivers to the main thread. onError takes no
        // action, so a failed upload is not retried here.
        ForeignersApiService.INSTANCE.updateUser(pushToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RespData respData) {
                        handleResponse(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(RespData respData) {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // HomeFragment reads the widget's main_start_action from the current intent.
        setIntent(intent);
        // Only an intent that has the exit flag set closes the app; an intent without it just
        // replaces the current one.
        if (intent.getBooleanExtra("exit_app_key", false)) {
            exitApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cast holds because createFragment only ever builds MainFragment.
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at t shows the toast, a press at t+1000 ms exits (1000 ≤ 1500), and
            // a press at t+2000 ms shows the toast again and restarts the window.
            if (!((MainFragment) getCurrentFragment()).handleBackPressed()) {
                if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toasts.show("再按一次退出英语概念口语单词");
                } else {
                    exitApp();
                }
            }
            // Returning true for every back press stops the default handling from finishing the
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        // The process end is reported to Umeng analytics before the activity finishes.
        MobclickAgent.onKillProcess(activity);
        finish();
    }

    @Override
    protected Fragment createFragment(String key) {
        return MainFragment.newInstance();
    }

    /**
     * Returns null if initViews has not yet found the root view. It draws getRootView, the whole
     * window, at its current size in ARGB_8888. Call it after layout, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public Bitmap captureScreen() {
        if (contentRootView == null) {
            return null;
        }
        View rootView = contentRootView.getRootView();
        int rootWidth = rootView.getWidth();
        int rootHeight = rootView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(rootWidth, rootHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);

        return bitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected int getContainerId() {
        // switchFragment places MainFragment in this container.
        return R.id.main_fragment_container;
    }
}
