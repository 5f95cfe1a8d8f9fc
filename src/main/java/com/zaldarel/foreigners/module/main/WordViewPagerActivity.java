/*
 * Pages through words one WordDetailFragment at a time, starting at the position the list screen
 * passed in. The words arrive through the static ExerciseWordCache.words, which onPreCreate copies
 * into a private list and then clears. Selecting the page three from the end, or the last one,
 * posts a LOAD_START LoadMoreEvent; the LOAD_FINISH reply appends its words here and rebuilds the
 * pages, and loadingMore holds back further requests until it arrives. Back, from the title or the
 * system, returns the current position with result code 2.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.busevent.LoadMoreEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WordViewPagerActivity extends NewBaseFragmentActivity {

    private ViewPager viewPager;

    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * A private copy, so words the list screen loads later reach it only through LOAD_FINISH
     * events.
     */
    private List<WordTable> wordTables = new ArrayList<>();

    /**
     * Set from the intent, updated on page selection, and returned by finishWithResult.
     */
    private int currentPosition;
    /**
     * Sent with every LOAD_START so the list screen can tell which requests come from its own
     * pager.
     */
    private int fromType;

    /**
     * True from posting LOAD_START until a LOAD_FINISH arrives; while it is set, page selections
     * return early.
     */
    private boolean loadingMore;

    private TitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_view_pager;
    }

    @Override
    protected Fragment createFragment(String arg0) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        // Unregistered in onDestroy; LOAD_FINISH replies arrive in onEventMainThread.
        EventBus.getDefault().register(this, 0);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        titleView.setTitleLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new WordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (loadingMore) {
                    return;
                }
                // Near the end of the pages, ask the list screen to load more words
                if (position == viewPager.getAdapter().getCount() - 3
                        || position == viewPager.getAdapter().getCount() - 1) {
                    loadingMore = true;
                    LoadMoreEvent loadMoreEvent = new LoadMoreEvent(LoadMoreEvent.LoadMoreAction.LOAD_START, fromType);
                    EventBus.getDefault().post(loadMoreEvent);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the page that was tapped in the grid.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return 0;
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Copies the shared list instead of keeping it, and clears the static field once the words
        // are taken.
        List<WordTable> values = ExerciseWordCache.words;
        if (values != null) {
            wordTables.addAll(values);
        }
        // With no words there is nothing to page through, so the screen closes at once.
        if (wordTables != null && wordTables.size() > 0) {
            currentPosition = getIntent().getIntExtra("current_word_position", 0);
            fromType = getIntent().getIntExtra("EXERCISE_FROM_TYPE", 0);
            ExerciseWordCache.words = null;
        } else {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The list screen's onActivityResult needs result code 2 and current_word_position to scroll
     * back.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("current_word_position", currentPosition);
        setResult(2, intent);
        finish();
    }

    public void onEventMainThread(LoadMoreEvent event) {
        // Events can still arrive while the activity is finishing; this guard keeps them away from
        // the pager then.
        if (isActivityGone(this)) {
            return;
        }
        if (LoadMoreEvent.LoadMoreAction.LOAD_FINISH == event.getAction()) {
            List<WordTable> wordTableList = event.getWords();
            if (wordTableList != null && wordTableList.size() > 0) {
                wordTables.addAll(wordTableList);
                // Every page is rebuilt, because getItemPosition returns POSITION_NONE.
                pagerAdapter.notifyDataSetChanged();
            } else if (currentPosition == viewPager.getAdapter().getCount() - 1) {
                Toasts.show("没有更多生词啦！");
            }
            // Cleared for every LOAD_FINISH, empty or not, so a later selection near the end can
            // ask again.
            loadingMore = false;
        }
    }

    private boolean isActivityGone(Activity activity) {
        // isDestroyed exists only from API 17, so older devices are checked with isFinishing
        // alone.
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= 17) && activity.isDestroyed();
    }

    /**
     * Builds a new WordDetailFragment for each position from wordTables.
     */
    private class WordPagerAdapter extends FragmentStatePagerAdapter {
        public WordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WordTable word = wordTables.get(position);
            Fragment fragment = WordDetailFragment.newInstance(word, "生词本");
            return fragment;
        }

        @Override
        public int getCount() {
            return wordTables == null ? 0 : wordTables.size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
