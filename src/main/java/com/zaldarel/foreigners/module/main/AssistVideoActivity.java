/*
 * Hosts a two-page ViewPager. The first page is a word page opened at the index passed in the
 * intent, taken from the cached word list. The second page is a video list that follows it. Word
 * changes on the first page reach the second through a listener that calls showWord2. Switching to
 * the second page resets the shared video player. After creation, the PangolinManager singleton is
 * initialised, asked for permissions and told to create a native view for this activity.
 */
package com.zaldarel.foreigners.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class AssistVideoActivity extends NewBaseFragmentActivity {

    private TitleView titleView;
    private ViewPager viewPager;
    private AssistVideoFragment wordFragment;
    private WordDetailFragment videoListFragment;
    private MainPagerAdapter pagerAdapter;
    private AssistVideoFragment.OnWordChangeListener wordListener;
    /**
     * Order in this list fixes the page indices: 0 is the word fragment and 1 is the video list,
     * and onPageSelected depends on that.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private int currentPage;

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        int currentWordIndex = 0;

        // The intent index is read only when the cache holds at least one word; otherwise finish
        // is requested and the index stays 0 for the setup below.
        if (WordListCache.cachedWordTables != null && WordListCache.cachedWordTables.size() > 0) {
            currentWordIndex = getIntent().getIntExtra("current_word_position", 0);
        } else {
            activity.finish();
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        wordListener = new AssistVideoFragment.OnWordChangeListener() {
            @Override
            public void onWordChanged(WordTable word) {
                // The listener is created before videoListFragment is assigned, so the check
                // covers any call made while the field is still null.
                if (videoListFragment != null) {
                    videoListFragment.showWord2(word);
                }
            }
        };

        wordFragment = AssistVideoFragment.newInstance(currentWordIndex);
        wordFragment.setOnWordChangeListener(wordListener);

        videoListFragment = WordDetailFragment.newInstance("视频列表");

        fragmentList.add(wordFragment);
        fragmentList.add(videoListFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                currentPage = index;
                // Index 1 is the video list, so the shared VideoPlayerHelper player is reset each
                // time that page becomes the selected one.
                if (currentPage == 1) {
                    VideoPlayerHelper.resetPlayer();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The SDK is initialised before the permission request and the native view creation. The
        // first two calls get the application context; the native view gets the activity.
        PangolinManager.INSTANCE.initSdk(getApplicationContext());
        PangolinManager.INSTANCE.requestPermission(getApplicationContext());
        PangolinManager.INSTANCE.createNative(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assist_video;
    }

    /**
     * Pages here come from the ViewPager adapter and switchFragment is never called, so no
     * fragment is built by key and no container id is needed.
     */
    @Override
    protected Fragment createFragment(String key) {
        return null;
    }

    @Override
    protected int getContainerId() {
        return 0;
    }

    @Override
    public void widgetClick(View v) {
    }
}
