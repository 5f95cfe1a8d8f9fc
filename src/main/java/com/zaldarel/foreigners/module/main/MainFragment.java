/*
 * Hosts three bottom tabs, home, video and mine, switching child fragments by key and sending a
 * once-per-day analytics event when each tab's fragment is created. loadData refreshes the
 * assist-video list at most once a day. It writes the same cache file AssistVideoFragment2 reads
 * and stores the video count, which shows as a badge on the bottom layout until the video tab is
 * opened. Back presses go to HomeFragment's remaining-words dialog when that tab is current.
 */
package com.zaldarel.foreigners.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.NestedFragment;
import com.zaldarel.foreigners.module.profile.MineFragment;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.util.FileUtils;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.statusbar.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainFragment extends NestedFragment {

    private String cacheDirPath;
    private MainBottomLayout bottomLayout;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void showBadge(int badgeNum) {
        bottomLayout.setBadgeCount(badgeNum);
    }

    private void selectHomeTab() {
        bottomLayout.setBadgeCount(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView(View view) {
        cacheDirPath = activity.getCacheDir().getPath();

        bottomLayout = (MainBottomLayout) view.findViewById(R.id.mainBottomLayout);
        bottomLayout.initView();

        // Shows again a badge count saved by an earlier request; 0 shows nothing.
        int badgeNum = (int) PreferenceUtil.get(ForeignersApp.context, "assist_video_num_key", 0);
        if (badgeNum > 0) {
            showBadge(badgeNum);
        }
        bottomLayout.setOnTabChangeListener(tabListener);

        // firstLoad comes from the base class, and the home tab is selected only when it is set.
        if (firstLoad) {
            bottomLayout.selectTab(bottomLayout.findViewById(R.id.homeTag));
        }
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    protected void loadData() {
        requestAssistVideos();
    }

    /**
     * Each tab switches the child fragment, sets the status bar and reports a screen name; the
     * video tab also clears the stored count and the shown badge.
     */
    private MainBottomLayout.TabListener tabListener = new MainBottomLayout.TabListener() {
        @Override
        public void onTabSelected(int tagId) {
            String screenName = "";
            switch (tagId) {
                case R.id.homeTag:
                    screenName = "首页";
                    switchChildFragment("main_home");
                    StatusBarUtils.setStatusBarColor(activity, getResources().getColor(R.color.new_main_foreground));
                    break;
                case R.id.videoTag:
                    screenName = "视频";
                    //视频数量提示置为0
                    PreferenceUtil.put(ForeignersApp.context, "assist_video_num_key", 0);
                    // Sets the displayed badge to 0, matching the stored count just reset.
                    selectHomeTab();
                    switchChildFragment("main_video");
                    StatusBarUtils.clearColor(activity);
                    break;
                case R.id.mineTag:
                    screenName = "我的";
                    switchChildFragment("main_mine");
                    StatusBarUtils.clearColor(activity);

                    break;
            }

            AnalyticsManager.INSTANCE.setScreen(activity, screenName, "Home_tab");

        }

        @Override
        public void onTabReselected(int index) {

        }
    };

    @Override
    protected Fragment createChildFragment(String key) {
        // The yyyy-MM-dd key, in the device's default time zone, lets each tab's event fire at
        // most once per calendar day: the first creation on a new day finds a different stored
        // date, sends the event and stores today.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        if ("main_home".equals(key)) {
            if (!date.equals((String) PreferenceUtil.get(ForeignersApp.context, "main_home_tab_date_key", ""))) {
                MobclickAgent.onEvent(ForeignersApp.context, "E06_A02");
                PreferenceUtil.put(ForeignersApp.context, "main_home_tab_date_key", date);
            }
            return HomeFragment.newInstance();
        }
        if ("main_video".equals(key)) {
            if (!date.equals((String) PreferenceUtil.get(ForeignersApp.context, "main_video_tab_date_key", ""))) {
                MobclickAgent.onEvent(ForeignersApp.context, "E06_A03");
                PreferenceUtil.put(ForeignersApp.context, "main_video_tab_date_key", date);
            }
            return AssistVideoFragment2.newInstance();
        }
        if ("main_mine".equals(key)) {
            if (!date.equals((String) PreferenceUtil.get(ForeignersApp.context, "main_mine_tab_date_key", ""))) {
                MobclickAgent.onEvent(ForeignersApp.context, "E06_A04");
                PreferenceUtil.put(ForeignersApp.context, "main_mine_tab_date_key", date);
            }
            return MineFragment.newInstance();
        }
        // Unknown keys fall back to a new HomeFragment.
        return HomeFragment.newInstance();
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Skips the request when today's date is already stored and the cache file is non-empty; a
     * missing or empty file forces a request even on the same day.
     */
    private void requestAssistVideos() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String date = (String) PreferenceUtil.get(ForeignersApp.context, "request_assist_video_date_key", "");
        String dailyNews = FileUtils.readFile(cacheDirPath + "/assist_video_list_file.json");

        if (today.equals(date) && !TextUtils.isEmpty(dailyNews)) {
            return;
        }

        // The date is stored before the user check, so a day without a user or course still counts
        // as requested unless the cache file is empty.
        PreferenceUtil.put(ForeignersApp.context, "request_assist_video_date_key", today);
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            return;
        }

        // Cursor 0 asks for the first page, the same page AssistVideoFragment2.requestVideoList
        // fetches.
        ForeignersApiService.INSTANCE.getVideoList(ForeignersApp.user.last_course.course_id, 0L).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((AssistVideoRespData) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(AssistVideoRespData dailyRespInfo) {
                // A missing or empty page leaves both the badge and the cache file as they were.
                if (dailyRespInfo == null || dailyRespInfo.list == null || dailyRespInfo.list.size() <= 0) {
                    return;
                }

                if (dailyRespInfo.info != null) {
                    showBadge(dailyRespInfo.info.count);
                    PreferenceUtil.put(ForeignersApp.context, "assist_video_num_key", dailyRespInfo.info.count);
                }

                // Overwrites the cache file with this first page, so the video tab can show it
                // without its own request when the course matches.
                String json = GsonUtils.toJson(dailyRespInfo);

                FileUtils.writeFile(cacheDirPath + "/assist_video_list_file.json", json);
            }
        });
    }

    /**
     * Returns whatever showRemainWordsDialog returns when the home tab is current, and false for
     * the other tabs.
     */
    public boolean handleBackPressed() {
        Fragment currentFragment = getCurrentChildFragment();
        if (currentFragment instanceof HomeFragment) {
            return ((HomeFragment) currentFragment).showRemainWordsDialog();
        }

        return false;
    }

}
