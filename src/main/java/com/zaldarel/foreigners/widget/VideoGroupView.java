/*
 * Builds a fixed-size block that inflates a layout containing a MyJZVideoPlayer. The block is
 * sized to the screen width minus twice the margin, with its height from ASPECT_RATIO. All sizes
 * are worked out once in init, so a later change to the ratio does not resize a view that already
 * exists.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;

public class VideoGroupView extends RelativeLayout {

	/**
	 * VideoContainerView also reads this ratio to size its pager. Because it is static and
	 * non-final, a change affects views of both classes built afterwards.
	 */
	public static double ASPECT_RATIO = 16.0 / 9.0;
	private Context context;

	private MyJZVideoPlayer videoPlayer;

	private double screenWidth;
	private double videoWidth;
	private double videoHeight;
	private double margin;

	public VideoGroupView(Context context) {
		super(context);
		init(context);
	}

	public VideoGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_video_group, null);
		screenWidth = ScreenUtils.getScreenWidth(ForeignersApp.appContext);
		margin = 0;
		// With margin fixed at 0 the width is the full screen width. For example, 720 gives a
		// height of 720 / (16/9) = 405.
		videoWidth = screenWidth - 2 * margin;
		videoHeight = videoWidth / ASPECT_RATIO;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) videoWidth, (int) videoHeight);
		this.addView(rootView, layoutParams);
		// Looked up on this view after addView, because the player sits inside the inflated tree
		// that is now attached here.
		videoPlayer = (MyJZVideoPlayer) findViewById(R.id.jz_video_player);
	}
}
