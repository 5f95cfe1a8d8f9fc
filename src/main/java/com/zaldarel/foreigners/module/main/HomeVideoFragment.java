/*
 * Shows a two-page video screen, with VideoBrowseFragment and VideoSeenFragment in a ViewPager
 * under a text indicator, and keeps the tab labels in step with the user's last course. initView
 * builds the pager, registers with EventBus and creates the disposable container, and initData
 * then writes the course name and the plain tab titles. Each time the fragment becomes visible,
 * the stored last course id is compared with courseId, and a different one triggers a count
 * request. Counts arrive either from that request or from an AssistUpdateEvent, and both paths go
 * through updateTabCounts. onDestroy unregisters and disposes the pending requests.
 */
package com.zaldarel.foreigners.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.busevent.AssistUpdateEvent;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.zaldarel.foreigners.widget.InviteCommentDialog;
import com.zaldarel.foreigners.widget.PromoteView;
import com.zaldarel.foreigners.widget.SimpleViewpagerIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeVideoFragment extends BaseFragment2 {

    private ViewPager viewPager;
    private SimpleViewpagerIndicator indicator;
    private MainPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The adapter receives this list here, and the indicator receives tab titles through
     * setTitles, so both read from the same pages.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    private PromoteView promoteView;

    /**
     * Holds the subscription from each loadBrowseCounts call so that onDestroy can dispose every
     * request still pending.
     */
    protected CompositeDisposable compositeDisposable;
    private TextView courseNameView;

    public static HomeVideoFragment newInstance() {
        Bundle args = new Bundle();
        HomeVideoFragment fragment = new HomeVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_video;
    }

    @Override
    protected void initView(View root) {
        // Registers with priority 0 so that onEventMainThread receives AssistUpdateEvent; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this, 0);
        compositeDisposable = new CompositeDisposable();

        promoteView = root.findViewById(R.id.promote_view);
        courseNameView = root.findViewById(R.id.title_course_name);
        viewPager = root.findViewById(R.id.viewpager);
        tabFragments.add(VideoBrowseFragment.newInstance());
        tabFragments.add(VideoSeenFragment.newInstance());
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // Only page selection is handled, to log which of the two tabs the user switched to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A13", "待学习");
                } else {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A13", "已学完");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator = root.findViewById(R.id.indicator);
        indicator.setIndicatorWrap(true)
                .setIndicatorColor(Color.parseColor("#ffff34"))
                .setIndicatorHeight(2)
                .setIndicatorMargin(0)
                .setTextSize(15)
                .setTextColor(Color.parseColor("#66ffffff"))
                .setSelectedTextSize(15)
                .setSelectedTextColor(Color.parseColor("#f0f0f0"));

        promoteView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.promote_view:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A12", "视频列表页促销");
                Intent intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "视频列表页促销");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Records courseId without calling loadBrowseCounts, so the first visible transition for the
     * same course fetches no counts; the tabs keep their plain titles until the course changes or
     * an AssistUpdateEvent arrives.
     */
    @Override
    protected void initData() {
        super.initData();
        if (ForeignersApp.userInfo != null && ForeignersApp.userInfo.last_course != null) {
            courseId = ForeignersApp.userInfo.last_course.course_id;
            courseNameView.setText("《" + ForeignersApp.userInfo.last_course.name + "》");
        }
        updateTabs();
    }

    /**
     * Id of the course whose name and counts are on screen, used as the change check in
     * onVisibleChanged; onError clears it to force a reload.
     */
    private String courseId = "";

    @Override
    protected void onVisibleChanged(boolean visible) {
        Log.d("FragmentVisible", "HomeVideoFragment " + visible);
        super.onVisibleChanged(visible);
        if (visible) {
            if (ForeignersApp.userInfo != null && ForeignersApp.userInfo.last_course != null) {
//              刷新课程名
                if (!ForeignersApp.userInfo.last_course.course_id.equals(courseId)) {
                    courseId = ForeignersApp.userInfo.last_course.course_id;
                    courseNameView.setText("《" + ForeignersApp.userInfo.last_course.name + "》");
                    loadBrowseCounts();
                }
            }
            // The promotion widget runs only while the fragment is both visible and resumed, so it
            // is started and stopped here and again in onResume and onPause.
            promoteView.start();
            showInviteCommentIfNeeded();
        } else {
            promoteView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragmentVisible", "onResume ");
        promoteView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FragmentVisible", "onPause ");
        promoteView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Sets the two titles without counts and binds the indicator to the pager; it must run after
     * initView, because it uses pagerAdapter and indicator.
     */
    public void updateTabs() {
        tabTitles.clear();
        tabTitles.add("待学习");
        tabTitles.add("已学完");
        pagerAdapter.setTitles(tabTitles);
        indicator.setViewPager(viewPager);
    }

    /**
     * Counts visible transitions in preferences until the start_invite_comment flag is true. The
     * first read gets the default 1 and stores 2, and the dialog opens when the read value is a
     * multiple of 5, which is the 5th and 10th transition and so on.
     */
    private void showInviteCommentIfNeeded() {
        Boolean startedInviteComment = (Boolean) PrefsUtil.get(ForeignersApp.appContext, "start_invite_comment", false);
        if (startedInviteComment) {
            return;
        }
        int showNum = (Integer) PrefsUtil.get(ForeignersApp.appContext, "show_invite_comment_num", 1);
        PrefsUtil.put(ForeignersApp.appContext, "show_invite_comment_num", showNum + 1);
        if (showNum % 5 == 0) {
            InviteCommentDialog dialog = new InviteCommentDialog(activity, R.style.common_dialog_style);
            dialog.show();
        }
    }

    /**
     * Needs userInfo.last_course to be non-null; its only caller checks this first. The
     * subscription is added to compositeDisposable in onSubscribe, so destroying the fragment
     * stops delivery.
     */
    private void loadBrowseCounts() {
        ForeignersApiService.INSTANCE
                .getVideoBrowseList(ForeignersApp.userInfo.last_course.course_id, 0L)
                .subscribe(new Observer<AssistVideoRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(AssistVideoRespData value) {
                        if (value != null && value.book != null) {
                            // The first tab gets browse_count and the second gets the rest: with
                            // total_count 30 and browse_count 12, the labels carry 12 and 18.
                            updateTabCounts(value.book.browse_count, value.book.total_count - value.book.browse_count);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Counts were not loaded, so the next visible transition loads them again.
                        courseId = "";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears and refills the shared title list, so it always holds exactly two entries, then asks
     * the indicator to redraw its titles from the pager.
     */
    public void updateTabCounts(int lessonNum, int finishNum) {
        tabTitles.clear();
        tabTitles.add("待学习 " + lessonNum);
        tabTitles.add("已学完 " + finishNum);
        pagerAdapter.setTitles(tabTitles);
        indicator.refreshTitles(viewPager);
    }

    /**
     * EventBus calls methods with this name on the main thread, so the views can be changed
     * directly here. Other actions are ignored.
     */
    public void onEventMainThread(AssistUpdateEvent event) {
        if (AssistUpdateEvent.AssistUpdateAction.UPDATE_NUM_ACTION == event.getAction()) {
            updateTabCounts(event.getLessonNum(), event.getFinishNum());
        }
    }
}
