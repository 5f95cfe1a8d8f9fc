package com.zaldarel.foreigners.module.main;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseRelativeLayout;
import com.zaldarel.foreigners.util.EventLogger;

/**
 * Bottom tab bar: selecting a tab deselects its siblings in tabContainer and notifies the
 * listener.
 */
class MainBottomLayout extends BaseRelativeLayout implements View.OnClickListener {

    ViewGroup tabContainer;
    View homeTab;
    View videoTab;
    View mineTab;
    TextView badgeText;
    TabListener listener;

    public MainBottomLayout(Context context) {
        super(context);
    }

    public MainBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainBottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before clicks or setBadgeCount, which use the views found here; the badge starts
     * hidden.
     */
    public void initView() {
        tabContainer = (ViewGroup) findViewById(R.id.bottomRootView);

        homeTab = findViewById(R.id.homeTag);
        videoTab = findViewById(R.id.videoTag);
        mineTab = findViewById(R.id.mineTag);
        badgeText = (TextView) findViewById(R.id.videoTagNum);
        badgeText.setVisibility(GONE);

        homeTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }

    @Override
    public int getViewLayout() {
        return R.layout.layout_main_bottom;
    }

    @Override
    public void onClick(View v) {
        // A tap on the selected tab only reports reselection; no event is logged and selection is
        // unchanged.
        if (v.isSelected()) {
            if (listener != null) {
                listener.onTabReselected(v.getId());
            }
            return;
        }

        EventLogger.getInstance().logEvent(110);
        selectTab(v);
    }

    public void selectTab(View tabView) {
        int count = tabContainer.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = tabContainer.getChildAt(i);
            // Only direct children of tabContainer are cleared; the given tab is selected even if
            // it is not one of them.
            if (!child.equals(tabView)) {
                child.setSelected(false);
            }
        }

        tabView.setSelected(true);
        if (listener != null) {
            listener.onTabSelected(tabView.getId());
        }
    }

    public void setOnTabChangeListener(TabListener listener) {
        this.listener = listener;
    }

    public void setBadgeCount(int num) {
        // Zero or negative hides the badge; 5 shows "5".
        if (num > 0) {
            badgeText.setText(num + "");
            badgeText.setVisibility(VISIBLE);
        } else {
            badgeText.setVisibility(GONE);
        }
    }

    public interface TabListener {
        void onTabSelected(int tabId);
        void onTabReselected(int tabId);
    }
}
