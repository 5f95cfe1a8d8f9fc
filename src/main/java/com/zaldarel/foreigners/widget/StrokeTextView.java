/*
 * Draws text with a black outline by keeping a second TextView, built from the same attributes,
 * whose paint uses stroke style; onDraw paints it first, under the normal text. The outline view
 * is never added to a parent. This class therefore passes layout params, measure specs and layout
 * bounds on to it, and copies the current text into it during measuring.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {

	// 用于绘制描边的文字视图
	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);
		strokeView = new TextView(context);
		applyStrokeStyle();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		applyStrokeStyle();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		applyStrokeStyle();
	}

	/**
	 * 描边效果
	 * */
	public void applyStrokeStyle() {
		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(5);// 描边宽度
		tp.setStyle(Paint.Style.STROKE);// 画笔类型为描边
		strokeView.setTextColor(Color.parseColor("#000000"));// 描边颜色
		// Gravity and typeface are copied only here, when a constructor runs; later changes to
		// this view are not passed on to the outline.
		strokeView.setGravity(getGravity());// 对齐方式
		strokeView.setTypeface(getTypeface());// 字形
	}

	/**
	 * 对齐参数
	 * */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

	/**
	 * 外部布局对齐
	 * */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The outline view gets the same bounds as this view, so its glyphs line up with the text
		// drawn over it.
		strokeView.layout(left, top, right, bottom);
	}

	/**
	 * 绘制
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		// 设置描边的画笔，并绘制文字的边
		strokeView.draw(canvas);
		// 恢复文字的画笔，绘制文字
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 判断文字是否相同
		CharSequence strokeText = strokeView.getText();
		// The text is copied only during measuring, so the outline follows setText after the next
		// measure pass; postInvalidate makes the updated outline appear.
		if (strokeText == null || !strokeText.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
		// 基于外部容器测量内部中放置文字的容器的大小
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}
}
