/*
 * Horizontal row of indicator views that starts hidden and marks one of them as selected by
 * position.
 */
package com.zaldarel.foreigners.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动引导页圆点提示
 * 
 */
public class TabPageIndicator extends LinearLayout {

	private List<View> itemViews = new ArrayList<View>();

	private int pointResource = R.drawable.view_page_indicator;

	private int space = 10;

	public TabPageIndicator(Context context) {
		super(context);
		// Every constructor starts the indicator hidden; it shows only once a caller changes its
		// visibility.
		setVisibility(View.GONE);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setVisibility(View.GONE);
	}

	public void setPointResource(int drawableId) {
		this.pointResource = drawableId;
	}

	public void setmSpace(int space) {
		this.space = space;
	}

	/**
	 * 设置选中的tab
	 * 
	 * @param selectPostion
	 */
	public void setSelectIndicator(int selectPostion) {
		// Every item's selected state is set, so the previous selection is cleared without being
		// tracked. An index outside the list, such as -1, leaves nothing selected, and an empty
		// list does nothing.
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).setSelected(i == selectPostion);
		}
	}
}
