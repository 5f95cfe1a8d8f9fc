/*
 * A single letter cell: a text view inflated into this layout, plus flags for a capital letter and
 * for a fixed letter that callers read back. Size, colour, text and visibility are set directly on
 * the inner text view. The flags have no effect on screen, except that setTextSizes reads the
 * capital flag when it is called.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.DensityUtils;

public class UnderlineTextView extends LinearLayout {

	private Context context;
	private View rootView;
	private LinearLayout textLayout;
	private TextView textView;
	/** The cell holds a capital letter. */
	private boolean big;
	/** A given letter, which deleting and clearing leave. */
	private boolean immutable;

	public UnderlineTextView(Context context) {
		super(context);
		initView(context);
	}

	public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(R.layout.under_line_text_view, null);
		textLayout = (LinearLayout) rootView.findViewById(R.id.under_line_text_layout);
		textView = (TextView) rootView.findViewById(R.id.under_line_text);
		LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(rootView, params);
	}

	public void setTextSizeAndWidth(int textSize, int width) {
		// The cast relies on the text view sitting in a LinearLayout in the inflated layout. The
		// width is given in dp and converted to px, and textSize is in sp, as
		// TextView.setTextSize(float) takes it.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
		layoutParams.width = DensityUtils.dp2px(context, width);
		textView.setLayoutParams(layoutParams);
		textView.setTextSize(textSize);
	}

	public void setBig(boolean big) {
		this.big = big;
	}

	public boolean isBig() {
		return big;
	}

	/**
	 * Text sizes in sp for a capital letter cell and for any other.
	 */
	public void setTextSizes(int bigSize, int smallSize) {
		// big is read at call time, so setBig must come first. For example, setBig(true) then
		// setTextSizes(30, 20) gives 30sp, while the reverse order gives 20sp.
		textView.setTextSize(big ? bigSize : smallSize);
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}

	public boolean getImmutable() {
		return immutable;
	}

	public String getTextContent() {
		return textView.getText().toString();
	}

	/**
	 * Shows the letter in the right-answer colour.
	 */
	public void showCorrect() {
		// The colour is not reset by setTextContent, so a reused cell keeps it until a caller sets
		// another.
		textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
	}

	public void setTextContent(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void hideText() {
		if (textView != null) {
			// INVISIBLE keeps the text view's space, so the cell keeps its size while the letter
			// is hidden.
			textView.setVisibility(INVISIBLE);
		}
	}

	public void showText() {
		if (textView != null) {
			textView.setVisibility(VISIBLE);
		}
	}

	public boolean isTextShown() {
		if (textView != null) {
			// isShown is also false when an ancestor is hidden or the view is not attached to a
			// window, not only after hideText.
			return textView.isShown();
		}
		return false;
	}
}
