/*
 * Shows the VIP privileges as eight swipeable image pages, with a tab indicator of titles above
 * and a current/total counter below. initViews builds the pages and the pager. onPostCreate then
 * supplies the eight titles, binds the indicator and moves to the page index given in the intent.
 * The indicator's page-change listener rewrites the counter on each selection.
 */
package com.zaldarel.foreigners.module.pay;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.module.main.MainPagerAdapter;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.widget.SimpleViewpagerIndicator;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeActivity extends NewBaseFragmentActivity {

    /**
     * Intent extra holding the zero-based page to open at; it is 0 when absent.
     */
    public static final String INIT_INDEX_KEY = "INIT_INDEX";

    private int initIndex;

    private TitleView titleView;
    private ViewPager viewPager;
    private TextView bottomIndicator;
    private MainPagerAdapter pagerAdapter;

    private SimpleViewpagerIndicator indicator;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> contents = new ArrayList<>();

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        initIndex = getIntent().getIntExtra(INIT_INDEX_KEY, 0);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent("会员特权");
        titleView.setDivideShow(true);

        // The page order here matches the title order in onPostCreate, so page n is paired with
        // privilege_content_n.
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_1));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_2));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_3));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_4));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_5));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_6));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_7));
        fragments.add(PrivilegeFragmentFactory.create(R.mipmap.privilege_item_8));

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomIndicator = (TextView) findViewById(R.id.bottom_indicator);

        // Puts a 10 dp gap between neighbouring pages, which shows while the zoom transformer
        // scales them.
        viewPager.setPageMargin(DensityUtils.dp2px(context, 10.0F));
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 6 pages alive on each side of the current one. From the first page that
        // covers pages 0 to 6, so only the last of the eight is built when needed.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());

        indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setExpand(false).setIndicatorColor(Color.parseColor("#F6E1C1")).setIndicatorHeight(2).setIndicatorRadius(1).setTextSize(13).setTextColor(Color.parseColor("#66ffffff"))
                .setSelectedTextSize(13).setDivider(false, Color.parseColor("#ffffff"), 1)
                .setSelectedTextColor(Color.parseColor("#F6E1C1")).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, and the addition runs before the string join, so
                // position 2 shows "3/8".
                bottomIndicator.setText(position + 1 + "/" + fragments.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        contents.add(getString(R.string.privilege_content_1));
        contents.add(getString(R.string.privilege_content_2));
        contents.add(getString(R.string.privilege_content_3));
        contents.add(getString(R.string.privilege_content_4));
        contents.add(getString(R.string.privilege_content_5));
        contents.add(getString(R.string.privilege_content_6));
        contents.add(getString(R.string.privilege_content_7));
        contents.add(getString(R.string.privilege_content_8));
        // The titles reach the adapter before the indicator is bound to the pager.
        pagerAdapter.setTitles(contents);
        indicator.setViewPager(viewPager);
        // At index 0 the pager is already on the first page, so selecting it would raise no page
        // event; the counter is set directly instead. ViewPager clamps an index past the end to
        // the last page.
        if (initIndex > 0) {
            viewPager.setCurrentItem(initIndex);
        } else {
            bottomIndicator.setText(1 + "/" + fragments.size());
        }
    }

    @Override
    protected int getContainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_privilege;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected Fragment createFragment(String tag) {
        return null;
    }
}
