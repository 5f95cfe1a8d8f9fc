/*
 * Shows the launch screen, gets results for three runtime permissions and then opens MainActivity,
 * with a full-screen splash ad in between when a user is set, is not VIP and PangolinManager
 * allows it. initViews sizes the ad area and starts the ad SDK. The permission results trigger
 * loadSplash, which either loads the ad with a 4-second fallback on timeoutHandler or waits one
 * second. The flags adLoaded, permissionsReady and resumePending are shared by the ad callbacks,
 * the timer and the lifecycle methods, so leaving the screen and coming back also ends in
 * goToMain.
 */
package com.zaldarel.foreigners.module.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends NewBaseActivity {

    private FrameLayout splashContainer;
    private RelativeLayout splashLayout;
    private LinearLayout buyVipLayout;

    /**
     * Set once all three permission results have arrived; until then onPause does not mark a
     * return as pending.
     */
    private boolean permissionsReady;
    private int permissionCount;
    private int adWidth;
    private int adHeight;
    /**
     * Set by the first load callback whatever its outcome, which stops timeoutHandler from
     * navigating.
     */
    private boolean adLoaded;
    /**
     * Set when the screen is paused after permissions are settled, for example by opening
     * BuyVipActivity or leaving for an ad. onResume then navigates, and the ad-finished and timer
     * paths stand back so navigation does not happen twice.
     */
    private boolean resumePending;
    // Goes on to the main screen if the splash ad has not reported back in time.
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!adLoaded) {
                    goToMain();
                }
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        if(permissionsReady){
            resumePending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(resumePending){
            // Removes the pending fallback message, so that message cannot start MainActivity a
            // second time after this call.
            timeoutHandler.removeCallbacksAndMessages(null);
            goToMain();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        splashLayout = findViewById(R.id.splash_layout);
        buyVipLayout = findViewById(R.id.buy_vip);
        splashContainer = findViewById(R.id.splash_container);
        adWidth = ScreenUtils.getScreenWidth(activity);
        // The ad gets the full width and the height left below the status bar and a 76dp strip.
        // With a 2340 px screen, a 72 px status bar and dp2px giving 228, the ad is 2040 px high.
        adHeight = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity) - DensityUtils.dp2px(activity, 76.0F);
        // The same eligibility check as in loadSplash. When it fails, the splash layout stays
        // hidden and no ad SDK work is started, but permissions are still requested below.
        if(ForeignersApp.user != null && (ForeignersApp.user == null || !ForeignersApp.user.vip) && PangolinManager.INSTANCE.allowLoadSplash()){
            splashLayout.setVisibility(View.VISIBLE);
            buyVipLayout.setOnClickListener(this);
            initAds();
        }else{
            splashLayout.setVisibility(View.GONE);
        }
        requestPermissions();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.buy_vip:
                MobclickAgent.onEvent(ForeignersApp.app, "E08_A25");

                Intent intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "闪屏");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    private void initAds(){
        PangolinManager.INSTANCE.initSdk(getApplicationContext());
        PangolinManager.INSTANCE.requestPermission(getApplicationContext());
        PangolinManager.INSTANCE.createNative(activity);
    }

    private void requestPermissions(){
        new RxPermissions(this)
                .b(
                        Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        handlePermission(permission);
                    }

                    // Every result adds one, whether it was granted or denied, with or without a
                    // rationale. loadSplash therefore runs once the third result has arrived,
                    // whatever the user chose.
                    public void handlePermission(Permission permission) {
                        if (permission.granted) {
                            permissionCount += 1;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            permissionCount += 1;
                        } else {
                            permissionCount += 1;
                        }
                        if(permissionCount >= 3){
                            permissionsReady = true;
                            loadSplash();
                        }
                    }
                });
    }

    private void loadSplash(){
        if (ForeignersApp.user != null && (ForeignersApp.user == null || !ForeignersApp.user.vip) && PangolinManager.INSTANCE.allowLoadSplash()) {
            // Arms the 4000 ms fallback before the load, matching the timeout passed to
            // loadSplashAd. If no load callback has set adLoaded by then, handleMessage goes to
            // main.
            timeoutHandler.sendEmptyMessageDelayed(1, 4000);
            PangolinManager.INSTANCE.loadSplashAd(adWidth, adHeight, PangolinManager.SPLASH_CODE_ID, splashContainer, 4000, new PangolinManager.SplashAdListener() {
                @Override
                public void onSplashAdLoaded(boolean isAdReady) {
                    // When the ad is ready, the fallback is cancelled and the screen stays until
                    // onSplashAdFinished. When it is not, the screen goes to main at once, and the
                    // still-pending message does nothing because adLoaded is now true.
                    adLoaded = true;
                    if (isAdReady) {
                        buyVipLayout.setVisibility(View.VISIBLE);
                        timeoutHandler.removeCallbacksAndMessages(null);
                    } else {
                        buyVipLayout.setVisibility(View.GONE);
                        goToMain();
                    }
                }

                @Override
                public void onSplashAdFinished() {
                    // Left to onResume when a pause has already marked the return as pending.
                    if(!resumePending){
                        goToMain();
                    }
                }
            });
        } else {
            // Without an ad, the screen waits one second and then goes to main on the main thread,
            // unless a pause has already left that to onResume.
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTimerTick(aLong);
                        }

                        public void onTimerTick(Long time) {
                            if(!resumePending){
                                goToMain();
                            }
                        }
                    });
        }
    }

    /**
     * Finishing the splash means Back from MainActivity does not return to it.
     */
    public void goToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity( intent);
        activity.finish();
    }
}
