/*
 * Extends a vertical scroll view to tell one registered listener when the content reaches the top,
 * reaches the bottom, or sits between them. Edges are detected from over-scroll clamping, and a
 * manual position check is used only below API level 9. Both paths feed dispatchScrollState, which
 * fires the top and bottom callbacks once per arrival but the middle callback on every update in
 * between.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean atTop = true;
	private boolean atBottom = false;
	// 1: 顶部, 2: 底部, 0: 中间
	private int scrollState = 1;
	private ScrollPositionListener scrollListener;

	public void setSmartScrollChangedListener(ScrollPositionListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// At scrollY 0 a clamped value means the top edge; at any other offset a clamp can only
		// mean the bottom edge.
		if (scrollY == 0) {
			atTop = clampedY;
			atBottom = false;
		} else {
			atTop = false;
			atBottom = clampedY;
		}
		dispatchScrollState();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (Build.VERSION.SDK_INT < 9) {
			if (getScrollY() == 0) {
				atTop = true;
				atBottom = false;
			} else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()) {
				atBottom = true;
				atTop = false;
			} else {
				atTop = false;
				atBottom = false;
			}
			dispatchScrollState();
		}
	}

	private void dispatchScrollState() {
		if (atTop) {
			// scrollState starts at 1, so onScrollTop does not fire until the view has left the
			// top at least once.
			if (scrollState != 1) {
				scrollState = 1;
				if (scrollListener != null)
					scrollListener.onScrollTop();
			}
		} else if (atBottom) {
			if (scrollState != 2) {
				scrollState = 2;
				if (scrollListener != null)
					scrollListener.onScrollBottom();
			}
		} else {
			if (scrollListener != null)
				scrollListener.onScrollMiddle();
			scrollState = 0;
		}
	}

	public static interface ScrollPositionListener {
		public void onScrollTop();

		void onScrollMiddle();

		public void onScrollBottom();
	}
}
