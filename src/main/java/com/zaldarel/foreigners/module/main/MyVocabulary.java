/*
 * Pages through five word lists in tabs and labels each tab with a count. initViews builds the
 * five fragments, the pager and its indicator, then sets plain tab labels. Each onResume posts a
 * message that, 300 ms later, reads counts from the local study records, the collected words and
 * the current course, then rebuilds the titles. Page changes report the tab name as an analytics
 * event, and checkLastCourse closes the activity when there is no user or no current course.
 */
package com.zaldarel.foreigners.module.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.source.local.BookStudyRecordDb;
import com.zaldarel.foreigners.data.source.local.LocalWordRepository;
import com.zaldarel.foreigners.widget.SimpleViewpagerIndicator;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyVocabulary extends NewBaseActivity {

    private TitleView titleView;
    private SimpleViewpagerIndicator indicator;
    private ViewPager viewPager;

    private MainPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tied to the looper of the thread that creates the activity, so handleMessage runs there;
     * only what == 1 rebuilds the titles.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                long finishNum = BookStudyRecordDb.getLearnedNum();
                long ignorenum = BookStudyRecordDb.getUnlearnedNum();
                long masterNum = ForeignersApp.userInfo.last_course.master_num;
                long favoriteNum = LocalWordRepository.getCollectNum();
                long deletedNum = BookStudyRecordDb.getDeletedNum();

                // Titles take the form count, comma, label; for example, 12 learned words gives
                // "12,已学习". The order matches the page names sent in onPageSelected.
                tabTitles.clear();
                tabTitles.add(finishNum + ",已学习");
                tabTitles.add(masterNum + ",已掌握");
                tabTitles.add(favoriteNum + ",收藏");
                tabTitles.add(ignorenum + ",未学习");
                tabTitles.add(deletedNum + ",已删除");
                pagerAdapter.setTitles(tabTitles);
                // Unlike refreshTabs, this refreshes an indicator that is already bound instead of
                // binding it again.
                indicator.refreshViewPager(viewPager);
            }
        }
    };

    @Override
    protected void checkLastCourse() {
        super.checkLastCourse();
        // Leaves the screen when there is no signed-in user or no current course, since the
        // refresh reads last_course.master_num.
        if (ForeignersApp.userInfo == null || ForeignersApp.userInfo.last_course == null) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vocabulary;
    }

    @Override
    protected void loadData() {
        showContentView();
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setTitleCenterContent("我的单词");
        titleView.setDivideColor(getResources().getColor(R.color.divider_dark_new));
        titleView.setDivideShow(true);

        indicator = findViewById(R.id.indicator);
        indicator.setExpand(true)
                .setIndicatorColor(Color.parseColor("#ffff34"))
                .setIndicatorHeight(2)
                .setIndicatorWidth(0)
                .setTextSize(15)
                .setTabPadding(6)
                .setTextColor(Color.parseColor("#66ffffff"))
                .setSelectedTextSize(15)
                .setSelectedTextColor(Color.parseColor("#ffff34"));

        viewPager = findViewById(R.id.viewpager);
        // A limit of 5 with five pages keeps every tab's fragment alive once it is created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);

        // The order of these five fragments decides which list each tab position shows.
        fragments.add(MainSectionAdapters.newInstance(11));
        fragments.add(MainSectionAdapters.newInstance(13));
        fragments.add(MainSectionAdapters.newInstance(14));
        fragments.add(MainSectionAdapters.newInstance(10));
        fragments.add(MainSectionAdapters.newInstance(12));
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 4 sends an empty page name.
                String pageName = "";
                if (position == 0) {
                    pageName = "已学";
                } else if (position == 1) {
                    pageName = "已掌握";
                } else if (position == 2) {
                    pageName = "收藏";
                } else if (position == 3) {
                    pageName = "未学习";
                } else if (position == 4) {
                    pageName = "已删除";
                }

                MobclickAgent.onEvent(ForeignersApp.context, "E13_A14", pageName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after pagerAdapter is created, since it calls setTitles on it before binding
        // the indicator.
        refreshTabs();
    }

    /**
     * Clears and refills the shared tabTitles list before handing it to the adapter; the delayed
     * refresh reuses the same list object.
     */
    public void refreshTabs() {
        tabTitles.clear();
        tabTitles.add("已学习");
        tabTitles.add("未学习");
        tabTitles.add("已掌握");
        tabTitles.add("收藏");
        tabTitles.add("已删除");
        pagerAdapter.setTitles(tabTitles);
        indicator.bindViewPager(viewPager);
    }

    /**
     * Each call queues another message, so several resumes within 300 ms lead to several
     * refreshes.
     */
    public void scheduleRefresh() {
        refreshHandler.sendEmptyMessageDelayed(1, 300);
    }
}
