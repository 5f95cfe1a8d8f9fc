/*
 * Inflates a layout holding a ViewPager and a TabPageIndicator, sizes the pager to the screen
 * width with a height taken from VideoGroupView.ASPECT_RATIO, and adds the layout to this view.
 * Each page change stores the new index, moves the indicator to that index and calls
 * VideoPlayerHelper.resetPlayer.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.VideoPlayerHelper;

public class VideoContainerView extends RelativeLayout {

	private Context context;
	private RelativeLayout rootLayout;
	private ViewPager viewPager;
	private TabPageIndicator pageIndicator;

	private int currentPage;
	private double videoHeight;
	private double videoWidth;

	public VideoContainerView(Context context) {
		super(context);
		init(context);
	}

	public VideoContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated with no parent, so the root is attached to this view only by the addView call
		// at the end of init.
		rootLayout = (RelativeLayout) View.inflate(this.context, R.layout.view_pager_video_container, null);
		setupViews();
		this.addView(rootLayout);
	}

	public void setupViews() {
		viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
		videoWidth = ScreenUtils.getScreenWidth(ForeignersApp.appContext);
		// Height follows the width and the shared ratio. For example, width 1080 gives 1080 /
		// (16/9) = 607.5, which the int cast below truncates to 607.
		videoHeight = videoWidth / VideoGroupView.ASPECT_RATIO;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) videoWidth, (int) videoHeight);
		viewPager.setLayoutParams(params);
		// The listener reads pageIndicator, which is assigned a few lines below. Keep that lookup
		// in this method so the field is set before the pager reports any page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// currentPage is kept in step with the pager so the indicator highlight matches
				// the shown page, and resetPlayer then runs on every page switch.
				currentPage = arg0;
				pageIndicator.setSelectIndicator(currentPage);
				VideoPlayerHelper.resetPlayer();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pageIndicator = (TabPageIndicator) rootLayout.findViewById(R.id.view_page_indicator);
		pageIndicator.setPointResource(R.drawable.view_page_indicator);
		pageIndicator.setmSpace(6);
	}
}
