/*
 * Hosts the four main tabs on top of BaseContainerFragment. A tap on the bottom bar goes through
 * tabListener to switchFragment with a string tag, and createFragment maps that tag to a new
 * fragment. For each tab, one analytics event is logged per calendar day, tracked by a stored date
 * string. The bar also shows the stored video badge count, and a tip on the mine tab until a
 * preference flag is set, rechecked on every resume.
 */
package com.zaldarel.foreigners.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.BaseContainerFragment;
import com.zaldarel.foreigners.module.profile.MineFragment;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainTabFragment extends BaseContainerFragment {

    public static MainTabFragment newInstance() {
        Bundle args = new Bundle();
        MainTabFragment fragment = new MainTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MainBottomLayout bottomLayout;

    /**
     * Only sets the number on the video tab badge; it does not switch tabs.
     */
    private void selectTab(int video_assist_num) {
        bottomLayout.setVideoTagNum(video_assist_num);
    }

    private void selectVideoTab() {
        bottomLayout.setVideoTagNum(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView(View root) {
        bottomLayout = (MainBottomLayout) root.findViewById(R.id.mainBottomLayout);
        bottomLayout.initViews();
        // A stored count of zero or less leaves the badge untouched.
        int num = (Integer) PrefsUtil.get(ForeignersApp.appContext, "assist_video_num_key", 0);
        if (num > 0) {
            selectTab(num);
        }
        bottomLayout.setTabListener(tabListener);
        // The home tab is selected only on the first load.
        if (isFirstLoad) {
            bottomLayout.selectTab(bottomLayout.findViewById(R.id.homeTag));
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onViewClick(View root) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected Fragment createFragment(String tag) {
        String lastTime = "";
        String currentTime = "";
        // The date string depends on the device's default time zone and locale, so the
        // once-per-day check follows the local calendar day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentTime = timeFormat.format(new Date());
        if ("main_home".equals(tag)) {
            lastTime = (String) PrefsUtil.get(ForeignersApp.appContext, "main_home_tab_date_key", "");
            // An event is sent only when the stored date differs from today, and then today is
            // stored, so the same tab logs one event per day however often it is created.
            if (!currentTime.equals(lastTime)) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A10", "首页");
                PrefsUtil.put(ForeignersApp.appContext, "main_home_tab_date_key", currentTime);
            }
            return HomeFragment.newInstance();
        } else if ("main_video".equals(tag)) {
            lastTime = (String) PrefsUtil.get(ForeignersApp.appContext, "main_video_tab_date_key", "");
            if (!currentTime.equals(lastTime)) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A10", "视频");
                PrefsUtil.put(ForeignersApp.appContext, "main_video_tab_date_key", currentTime);
            }
            return HomeVideoFragment.newInstance();
        } else if ("main_read".equals(tag)) {
            lastTime = (String) PrefsUtil.get(ForeignersApp.appContext, "main_read_tab_date_key", "");
            if (!currentTime.equals(lastTime)) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A10", "口语");
                PrefsUtil.put(ForeignersApp.appContext, "main_read_tab_date_key", currentTime);
            }
            return SpokenFragment.newInstance();
        } else if ("main_mine".equals(tag)) {
            lastTime = (String) PrefsUtil.get(ForeignersApp.appContext, "main_mine_tab_date_key", "");
            if (!currentTime.equals(lastTime)) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A10", "我的");
                PrefsUtil.put(ForeignersApp.appContext, "main_mine_tab_date_key", currentTime);
            }
            return MineFragment.newInstance();
        }
        // An unknown tag falls back to HomeFragment without logging an event.
        return HomeFragment.newInstance();
    }

    /**
     * Maps each bottom-bar view id to a container tag and reports a screen name. An id not listed
     * leaves name empty but still calls setScreen.
     */
    private MainBottomLayout.TabListener tabListener = new MainBottomLayout.TabListener() {
        @Override
        public void onTabSelected(int id) {

            String name = "";
            switch (id) {
                case R.id.readTag:
                    name = "口语";
                    switchFragment("main_read");
                    break;
                case R.id.homeTag:
                    name = "首页";
                    switchFragment("main_home");
                    break;
                case R.id.videoTag_layout:
                    name = "视频";
                    //小红点数量置0
                    PrefsUtil.put(ForeignersApp.appContext, "assist_video_num_key", 0);
                    // The stored count is cleared before the badge, so initView shows no badge on
                    // its next run.
                    selectVideoTab();
                    switchFragment("main_video");
                    break;
                case R.id.mineTag_layout:
                    name = "我的";
                    switchFragment("main_mine");
                    break;
            }
            AnalyticsManager.INSTANCE.setScreen(activity, name, "Home_tab");
        }

        @Override
        public void onTabReselected(int id) {

        }
    };

    /**
     * Returns what HomeFragment.showQuitDialog returns when the current child is a HomeFragment,
     * and false for any other tab or no fragment.
     */
    public boolean isVideoTabActive() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof HomeFragment) {
            return ((HomeFragment) fragment).showQuitDialog();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWechatRemind();
    }

    /**
     * Runs on every resume, so the tip disappears after another screen sets WECHAT_REMIND_CLICKED
     * to true.
     */
    private void updateWechatRemind() {
        boolean wechatRemindClicked = (boolean) PrefsUtil.get(ForeignersApp.appContext, "WECHAT_REMIND_CLICKED", false);
        if (!wechatRemindClicked) {
            bottomLayout.setMineTipVisible(true);
        } else {
            bottomLayout.setMineTipVisible(false);
        }
    }
}
