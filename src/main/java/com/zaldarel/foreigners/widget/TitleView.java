/*
 * Title bar that inflates a layout holding a back button, a centre text and icon, a right image
 * button, a right text button and a divider, and fills itself with it. The back button starts out
 * finishing the hosting Activity. Setters show and wire the other parts, each making its view
 * visible when it sets text, an image or a listener. Several setters are thin wrappers over
 * setTitleCenterContent, setTitleLeft or setRightText, so a change to those changes the wrappers
 * too.
 */
package com.zaldarel.foreigners.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class TitleView extends RelativeLayout {

	private Context context;
	private View rootView;
	private ImageView leftButton, rightButton;
	private TextView centerText;
	private ImageView centerIcon;
	private TextView rightText;
	private View divider;

	public TitleView(Context context) {
		super(context);
		initView(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
			this.context = context;
			rootView = LayoutInflater.from(this.context).inflate(R.layout.view_title, null);
			leftButton = (ImageView) rootView.findViewById(R.id.title_view_left);
			rightButton = (ImageView) rootView.findViewById(R.id.title_view_right);
			rightText = (TextView) rootView.findViewById(R.id.title_view_right_tv);
			centerText = (TextView) rootView.findViewById(R.id.title_view_center);
			centerIcon = (ImageView) rootView.findViewById(R.id.title_view_center_iv);
			divider = rootView.findViewById(R.id.title_view_divide);
			// The default back action casts the context to Activity on click, so the view needs an
			// Activity context unless setTitleLeft replaces this listener first.
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) TitleView.this.context).finish();
				}
			});
			// The inflated layout fills the whole title view; it was inflated with no parent, so
			// its root's own layout params were not applied.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(rootView, params);
	}

	public void setTitleBackground(int color) {
		rootView.setBackgroundColor(color);
	}

	public void setDivideShow(boolean show) {
		// GONE collapses the divider's space instead of leaving a blank line.
		if (show) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
	}

	public void setDivideColor(int color) {
		divider.setBackgroundColor(color);
	}

	public void setTitleCenterBg(int resourceId) {
		// This shows the icon without touching the centre text; hide the text with empty content
		// if only the icon should show.
		centerIcon.setImageResource(resourceId);
		centerIcon.setVisibility(View.VISIBLE);
	}

	public void setTitleCenterContent(String content) {
		// TextUtils.isEmpty treats null and empty text alike, so either one hides the centre text
		// instead of showing a blank.
		if (!TextUtils.isEmpty(content)) {
			centerText.setVisibility(View.VISIBLE);
			centerText.setText(content);
		} else {
			centerText.setVisibility(View.GONE);
		}

	}

	public void setRightButton(int resourceId, OnClickListener listener) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(resourceId);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * An icon right of the centre title, such as the arrow of a title that opens a picker.
	 */
	public void setTitleCenterRight(int resourceId) {
		// Only the right-hand compound drawable is set, which clears any left, top or bottom one;
		// passing 0 removes the icon.
		centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
	}

	public void setTitleCenterClick(String content, OnClickListener listener) {
		setTitleCenterContent(content);
		// The listener is attached even when the content is empty and the text is hidden, so it
		// takes effect once text is set later.
		centerText.setOnClickListener(listener);
	}

	public void setTitleAndBackListener(String content, OnClickListener listener) {
		setTitleCenterContent(content);
		// Replaces the default finish() listener on the back button.
		setTitleLeft(listener);
	}

	public void setRightContent(String text, OnClickListener listener) {
		setRightText(text, listener);
	}

	public void setRightText(String text, OnClickListener listener) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
		rightText.setOnClickListener(listener);
	}

	public void setTitleLeft(OnClickListener listener) {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(listener);
	}

	public void setLeftVisible(boolean isShow) {
		if (leftButton == null) {
			return;
		}
		if (isShow) {
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
		}
	}
}
