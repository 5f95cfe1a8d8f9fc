/*
 * Shows two tabs of word lists in a ViewPager, vocabulary (type 2) first and mistaken words (type
 * 3) second, with a title action that switches between a normal mode and a select mode for batch
 * deletion. currentFragment follows the visible page and every button acts on it. On a page change
 * the screen copies that fragment's own edit and select-all state, so each tab keeps its own mode.
 * Tab titles carry counts read from the DAOs on every resume. Review opens SelectNumActivity and
 * listening opens ListenerActivity, each given the value returned by the current fragment's
 * initPresenter.
 */
package com.zaldarel.foreigners.module.vocab;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.main.MainPagerAdapter;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.SimpleViewpagerIndicator;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VocabActivity extends NewBaseFragmentActivity {

    private SimpleViewpagerIndicator indicator;
    private ViewPager viewPager;
    private VocabListFragment wordFragment;
    private VocabListFragment mistakeFragment;
    /**
     * Set to wordFragment at the end of initViews because onPageSelected is not called for the
     * page shown first.
     */
    private VocabListFragment currentFragment;
    private MainPagerAdapter pagerAdapter;
    private ImageView deleteImage;

    private TextView reviewButton;
    private TextView listenerButton;
    private TextView selectAllText;
    private TitleView titleView;
    private View.OnClickListener selectClickListener;

    /**
     * Mirrors the edit mode of currentFragment: the title action flips both, and a page change
     * copies the new page's mode back into it.
     */
    private boolean selectMode;

    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vocab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are queried again on every resume, so changes made on other screens show in the
        // tab titles after returning here.
        refreshCounts();
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent(getString(R.string.profile_vocab));
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideColor(Color.parseColor("#1affffff"));

        selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering select mode always shows select-all unchecked, since showSelectMode is
                // passed false.
                selectMode = !selectMode;
                currentFragment.setEditMode(selectMode);
                if (selectMode) {
                    //切换为选择模式
                    showSelectMode(false);
                } else {
                    //切换为常规模式
                    showNormalMode();
                }
            }
        };
        titleView.setRightText("选择", selectClickListener);

        reviewButton = findViewById(R.id.start_review);
        listenerButton = findViewById(R.id.start_listener);
        selectAllText = findViewById(R.id.selected_all);
        deleteImage = findViewById(R.id.selected_delete);

        reviewButton.setOnClickListener(this);
        listenerButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexes match the order fragments were added: 0 is the vocabulary list and 1 the
                // mistaken-word list.
                currentFragment = (VocabListFragment) fragments.get(position);
                boolean editMode = currentFragment.isEditMode();
                boolean isSelectedAll = currentFragment.isAllSelected();
                selectMode = editMode;
                if (selectMode) {
                    showSelectMode(isSelectedAll);
                } else {
                    showNormalMode();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 2: vocabulary words, 3: mistaken words
        wordFragment = (VocabListFragment) VocabListFragment.newInstance(2);
        mistakeFragment = (VocabListFragment) VocabListFragment.newInstance(3);
        fragments.add(wordFragment);
        fragments.add(mistakeFragment);

        // The adapter receives the same fragments list that onPageSelected indexes, so both stay
        // in the same order.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        indicator = findViewById(R.id.indicator);
        indicator.setTabExpand(true)
                .setIndicatorColor(Color.parseColor("#236ee7"))
                .setIndicatorHeight(2)
                .setIndicatorStyle(1)
                .setTextSize(13)
                .setTextColor(Color.parseColor("#66ffffff"))
                .setSelectedTextSize(13)
                .setDivider(true, Color.parseColor("#0dffffff"), 1)
                .setSelectedTextColor(Color.parseColor("#236ee7"));
        // The ViewPager opens on index 0, which is this fragment.
        currentFragment = wordFragment;
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Placeholder titles with empty counts, which refreshCounts replaces with the numbers from
        // the DAOs.
        tabTitles.add("生词()");
        tabTitles.add("错误()");
        pagerAdapter.setTitles(tabTitles);
        indicator.setViewPager(viewPager);
    }

    public void refreshCounts() {
        long wordCount = VocabDao.countVocab();
        long mistakeCount = ErrorWordDao.countErrorWords();
        // The same title list is cleared and refilled, handed to the adapter again, and the
        // indicator redraws from the pager. For example, 12 vocabulary words and 3 mistakes give
        // the counts 12 and 3 in the two titles.
        tabTitles.clear();
        tabTitles.add("生词(" + wordCount + ")");
        tabTitles.add("错误(" + mistakeCount + ")");
        pagerAdapter.setTitles(tabTitles);
        indicator.refreshTitles(viewPager);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.start_review:
                Intent selectIntent = new Intent(activity, SelectNumActivity.class);
                // Review opens the count picker without checking the list size, unlike listening
                // below.
                selectIntent.putExtra("EXERCISE_FROM_TYPE", currentFragment.initPresenter());
                activity.startActivity(selectIntent);
                break;
            case R.id.start_listener:
                // Listening starts only when the visible list has words; otherwise a toast is
                // shown and nothing opens.
                if (currentFragment.getWordCount() > 0) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A10");
                    Intent listenerIntent = new Intent(activity, ListenerActivity.class);
                    listenerIntent.putExtra("LISTENER_FROM_TYPE", currentFragment.initPresenter());
                    activity.startActivity(listenerIntent);
                } else {
                    Toasts.show("当前列表无数据");
                }
                break;
            case R.id.selected_all:
                // The button's selected flag stores the select-all toggle, so each tap flips it
                // and tells the fragment to select or clear every item.
                if (v.isSelected()) {
                    v.setSelected(false);
                    currentFragment.deselectAll();
                } else {
                    v.setSelected(true);
                    currentFragment.selectAll();
                }
                break;
            case R.id.selected_delete:
                currentFragment.deleteSelected();
                break;

        }
    }

    /**
     * Sets the select-all button's checked state without touching any selection in the fragment.
     */
    public void setSelectAllState(boolean isAllSelected) {
        selectAllText.setSelected(isAllSelected);
    }

    @Override
    protected android.support.v4.app.Fragment createFragment(String tag) {
        return null;
    }

    @Override
    protected int getContainerId() {
        return 0;
    }

    /**
     * Only the review button is hidden; the listening button stays visible in select mode.
     */
    private void showSelectMode(boolean isSelectedAll) {
        titleView.setRightText("取消", selectClickListener);
        reviewButton.setVisibility(View.GONE);
        selectAllText.setVisibility(View.VISIBLE);
        if (isSelectedAll) {
            selectAllText.setSelected(true);
        } else {
            selectAllText.setSelected(false);
        }
        deleteImage.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the title action and review button and hides the select-all and delete controls.
     */
    private void showNormalMode() {
        titleView.setRightText("选择", selectClickListener);
        reviewButton.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
    }
}
