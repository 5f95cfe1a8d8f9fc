package com.zaldarel.foreigners.pangolin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The app's ad wrapper (splash, reward video, full-screen video, native banner). No ad network is
 * behind it, so no ad is ever allowed, loaded or shown: a splash load reports no ad, a reward
 * video load reports its error to the reward listener, and no reward is ever earned.
 */
public class PangolinManager {

    public static final PangolinManager INSTANCE = new PangolinManager();

    public static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";
    public static final String REWARD_VIDEO_CODE_ID = "YOUR_REWARD_VIDEO_CODE_ID";
    public static final String REWARD_VIDEO_READING_CODE_ID = "YOUR_REWARD_VIDEO_READING_CODE_ID";
    public static final String REWARD_TEST_CODE_ID = "YOUR_REWARD_TEST_CODE_ID";
    public static final String ASSIST_FULL_SCREEN_CODE_ID = "YOUR_ASSIST_FULL_SCREEN_CODE_ID";
    public static final String BANNER_NATIVE_LEARN_BOTTOM_CODE_ID = "YOUR_BANNER_NATIVE_LEARN_BOTTOM_CODE_ID";

    // Error code and message given to the reward listener when no reward video loads.
    private static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad to show";

    /**
     * The digit images of an earned reward amount, indexed by digit. No amount is earned without
     * an ad, so no digit is ever drawn and none is held.
     */
    public final int[] RewardAmountImageIds = new int[0];

    private RewardResultListener mRewardResultInterface;

    private PangolinManager() {
    }

    public void initSdk(Context context) {
    }

    public void requestPermission(Context context) {
    }

    public void createNative(Activity activity) {
    }

    public boolean allowLoadSplash() {
        return false;
    }

    public boolean allowLoadReward() {
        return false;
    }

    public void loadSplashAd(int width, int height, String codeId, ViewGroup container, int timeout,
                             SplashAdListener listener) {
        listener.onSplashAdLoaded(false);
    }

    public void setmRewardResultInterface(RewardResultListener listener) {
        mRewardResultInterface = listener;
    }

    public void loadRewardVideo(String codeId) {
        loadRewardVideo(codeId, false);
    }

    public void loadRewardVideo(String codeId, boolean autoShow) {
        if (mRewardResultInterface != null) {
            mRewardResultInterface.onRewardVideoError(NO_AD, NO_AD_MESSAGE);
        }
    }

    public boolean hasRewardVideo() {
        return false;
    }

    public void showRewardVideo(Activity activity) {
    }

    public void loadFullScreenAd(int width, int height, String codeId) {
    }

    /**
     * Returns whether an ad was shown in the container.
     */
    public boolean showFullScreenVideo(Activity activity, ViewGroup container) {
        return false;
    }

    public void loadNativeBannerAd(Context context, String codeId, ViewGroup container) {
    }

    public int getRewardAmount() {
        return 0;
    }

    public void clearRewardAmount() {
    }

    public int getReadingRewardAmount() {
        return 0;
    }

    public void clearReadingRewardAmount() {
    }

    public int getTestRewardAmount() {
        return 0;
    }

    public void clearTestRewardAmount() {
    }

    /**
     * Told when a reward video is ready to offer, or that none could be loaded.
     */
    public interface RewardResultListener {
        void onRewardVideoLoaded();

        void onRewardVideoError(int code, String message);
    }

    public interface SplashAdListener {
        /**
         * isAdReady is false when no splash ad is shown.
         */
        void onSplashAdLoaded(boolean isAdReady);

        void onSplashAdFinished();
    }
}
