/*
 * setViewPager hooks the private pageListener onto the pager and builds one TextView per page in
 * tabLayout, so child index equals page index. Scroll callbacks store currentPosition and
 * positionOffset, which onDraw reads to place the underline between two tabs; selection restyles
 * the tabs and scrolls the chosen one to the middle. Every callback also goes on to the optional
 * pageChangeListener. The style setters only store values and return this, taking effect at the
 * next refreshTitles or draw, so they belong before setViewPager.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager, taken from its adapter's page titles, with a line under
 * the selected one that follows the swipe. Tabs share the width when expanded and are as wide as
 * their text otherwise (the row then scrolls). The line spans the tab, or only its text with
 * indicator style 1. Sizes are given in dp, text sizes in sp.
 */
public class SimpleViewpagerIndicator extends HorizontalScrollView {

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF indicatorRect = new RectF();

    private boolean expand;
    /** The line is as wide as the text. */
    private boolean indicatorWrap;
    private int indicatorColor = Color.WHITE;
    /**
     * Field initializers run after the super constructor, so dp can already read the display
     * density.
     */
    private int indicatorHeight = dp(2);
    private int indicatorRadius;
    private int textSize = 14;
    private int selectedTextSize = 14;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.WHITE;
    private final int tabPadding = dp(10);
    private boolean divider;
    private int dividerColor;
    private int dividerWidth;

    /**
     * currentPosition is the left page of the pair being scrolled and positionOffset how far, from
     * 0 to 1, toward the next; onPageScrolled writes them and onDraw reads them.
     */
    private int currentPosition;
    private float positionOffset;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; clearing that is what lets the underline and
        // dividers draw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Truncates toward zero: 2 dp at density 1.5 is 3 px, but 1 dp is 1 px, not 1.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public SimpleViewpagerIndicator setExpand(boolean expand) {
        this.expand = expand;
        // fillViewport stretches tabLayout to the view's width so weight-1 tabs can share it; the
        // tabs' own widths only change at the next refreshTitles.
        setFillViewport(expand);
        return this;
    }

    public SimpleViewpagerIndicator setTabExpand(boolean expand) {
        return setExpand(expand);
    }

    public SimpleViewpagerIndicator setIndicatorStyle(int style) {
        this.indicatorWrap = style == 1;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorColor(int color) {
        this.indicatorColor = color;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorHeight(int height) {
        this.indicatorHeight = dp(height);
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorRadius(int radius) {
        this.indicatorRadius = dp(radius);
        return this;
    }

    public SimpleViewpagerIndicator setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTextSize(int size) {
        this.selectedTextSize = size;
        return this;
    }

    public SimpleViewpagerIndicator setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        return this;
    }

    public SimpleViewpagerIndicator setDivider(boolean show, int color, int width) {
        this.divider = show;
        this.dividerColor = color;
        this.dividerWidth = dp(width);
        return this;
    }

    public SimpleViewpagerIndicator setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /**
     * Follows the pager and builds the tabs from its titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // The listener is only added for a new pager, so a second call with the same one doesn't
        // register it twice; the old pager's listener is removed so it no longer moves this row.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.removeOnPageChangeListener(pageListener);
            }
            this.viewPager = viewPager;
            viewPager.addOnPageChangeListener(pageListener);
        }
        // Resetting the offset puts the line under the current page before the first scroll
        // callback arrives.
        currentPosition = viewPager.getCurrentItem();
        positionOffset = 0;
        refreshTitles(viewPager);
    }

    /**
     * Builds the tabs again from the pager's current titles.
     */
    public void refreshTitles(ViewPager viewPager) {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs, and onDraw then draws nothing.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setText(title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field, so a click goes to the pager given to setViewPager, whatever
                    // pager was passed here.
                    SimpleViewpagerIndicator.this.viewPager.setCurrentItem(position);
                }
            });
            // Expanded tabs have width 0 and weight 1, so they split the width equally: 4 tabs in
            // 360 px get 90 px each.
            LinearLayout.LayoutParams params = expand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabLayout.addView(tab, params);
        }
        updateTabs(viewPager.getCurrentItem());
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            // A larger selected size also widens the selected tab when tabs wrap their text.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selected ? selectedTextSize : textSize);
        }
        invalidate();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPosition = position;
            positionOffset = offset;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
            // Null when the pager has more pages than tabs, as after an adapter change without
            // refreshTitles.
            View tab = tabLayout.getChildAt(position);
            if (tab != null) {
                // Centres the tab: a tab at left 500, 100 px wide, in a 400 px row scrolls to 500
                // - 150 = 350, placing it at 150 to 250.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabLayout.getChildCount();
        // Guards a currentPosition left over from more pages than the rebuilt tabs.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        int height = getHeight();
        if (divider) {
            paint.setColor(dividerColor);
            // One divider at the left edge of each tab but the first, centred on that edge and
            // spanning the middle half of the height.
            for (int i = 1; i < count; i++) {
                int x = tabLayout.getChildAt(i).getLeft();
                canvas.drawRect(x - dividerWidth / 2f, height / 4f, x + dividerWidth / 2f, height * 3 / 4f, paint);
            }
        }
        float left = indicatorLeft(currentPosition);
        float right = indicatorRight(currentPosition);
        // Moves both ends toward the next tab's line by the offset: tab 0's line at 0 to 100 and
        // tab 1's at 100 to 250 with offset 0.4 give 40 to 160.
        if (positionOffset > 0 && currentPosition + 1 < count) {
            left += (indicatorLeft(currentPosition + 1) - left) * positionOffset;
            right += (indicatorRight(currentPosition + 1) - right) * positionOffset;
        }
        paint.setColor(indicatorColor);
        indicatorRect.set(left, height - indicatorHeight, right, height);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, paint);
    }

    private float indicatorLeft(int position) {
        View tab = tabLayout.getChildAt(position);
        // The line is centred on the tab; only its half width changes with the style.
        return (tab.getLeft() + tab.getRight()) / 2f - indicatorHalfWidth((TextView) tab);
    }

    private float indicatorRight(int position) {
        View tab = tabLayout.getChildAt(position);
        return (tab.getLeft() + tab.getRight()) / 2f + indicatorHalfWidth((TextView) tab);
    }

    private float indicatorHalfWidth(TextView tab) {
        if (indicatorWrap) {
            // Half the width of the first text line; before the first layout a tab has no Layout
            // and the line has no width.
            return tab.getLayout() != null ? tab.getLayout().getLineWidth(0) / 2 : 0;
        }
        return tab.getWidth() / 2f;
    }
}
