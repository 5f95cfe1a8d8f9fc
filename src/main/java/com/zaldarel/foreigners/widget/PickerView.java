/*
 * Draws a vertical wheel of strings with the chosen entry centred, largest and most opaque, and
 * its neighbours shrinking and fading with distance. A drag adds to a shared vertical offset, and
 * once that passes half a row the selection moves one row. In loop mode it does so by rotating the
 * item list, and otherwise by stepping the index. Releasing schedules a java.util.Timer task every
 * 10 ms that only posts to a Handler, which walks the offset back to zero on the Handler's thread
 * and then reports the centred string to the listener. Text sizes come from onMeasure, so drawing
 * waits until it has run.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
	private List<String> items;
	private Timer timer;
	private int selectedIndex;
	private Paint selectedPaint, normalPaint;
	private int viewWidth, viewHeight;
	private float lastTouchY;
	/**
	 * In loop mode the list is rotated so the selected entry stays near the middle and there is no
	 * end to scroll to; otherwise the index moves over a fixed list.
	 */
	private boolean loop = true;// 轮播
	private float maxTextSize = 80, minTextSize = 40;
	private float maxAlpha = 255, minAlpha = 120;
	private OnSelectListener selectListener;
	private Context context;
	/**
	 * Positive values push the text down; the touch handler normally keeps it within half a row of
	 * zero by shifting the selection, and the settle handler brings it to exactly zero.
	 */
	private float offsetY = 0;// 选中字滚动位移量
	private boolean measured = false;
	private boolean scrollEnabled = true;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	private void notifySelected() {
		if (selectListener != null)
			selectListener.onSelect(items.get(selectedIndex));
	}

	/**
	 * The given list is kept, not copied, so later rotations change the caller's list in place;
	 * the start index is a quarter of the size, e.g. 8 items select index 2.
	 */
	public void setData(List<String> items) {
		this.items = items;
		selectedIndex = items.size() / 4;
		invalidate();
	}

	/**
	 * In loop mode the list is rotated until the chosen item sits at index size/2: with 8 items
	 * and index 6 the distance is -2, two first-to-end moves follow, and the item ends at index 4.
	 */
	public void setSelected(int index) {
		selectedIndex = index;
		if (loop) {
			int distance = items.size() / 2 - selectedIndex;
			if (distance < 0) {
				for (int i = 0; i < -distance; i++) {
					moveFirstToEnd();
					selectedIndex--;
				}
			} else if (distance > 0) {
				for (int i = 0; i < distance; i++) {
					moveLastToFront();
					selectedIndex++;
				}
			}
		}
		invalidate();
	}

	/**
	 * Selects the first equal entry; if none matches nothing changes and no redraw is requested.
	 */
	public void setSelected(String item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(item)) {
				setSelected(i);
				return;
			}
		}
	}

	/**
	 * Both rotations do nothing outside loop mode, which is why the non-loop touch path changes
	 * selectedIndex itself.
	 */
	private void moveLastToFront() {
		if (!loop) {
			return;
		}
		String oldLast = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, oldLast);
	}

	private void moveFirstToEnd() {
		if (!loop) {
			return;
		}
		String oldFirst = items.get(0);
		items.remove(0);
		items.add(oldFirst);
	}

	/**
	 * A 700 px tall view gives a largest size of 100 and a smallest of about 45.5, so rows
	 * (smallest × 2.8) are about 127 px apart.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		// 按照View的高度计算字体大小
		maxTextSize = viewHeight / 7f;
		minTextSize = maxTextSize / 2.2f;
		measured = true;
		invalidate();
	}

	private void initPaints() {
		timer = new Timer();
		items = new ArrayList<String>();
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setColor(ContextCompat.getColor(context, R.color.picker_view_select));
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setColor(ContextCompat.getColor(context, R.color.picker_view_normal));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (measured) {
			drawCenterItem(canvas);
		}
	}

	private void drawCenterItem(Canvas canvas) {
		float scale = computeScale(viewHeight / 4f, offsetY);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		selectedPaint.setTextSize(size);
		selectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + offsetY);
		Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
		// Subtracting the midpoint of the font's top and bottom puts the text's vertical centre on
		// y instead of its baseline.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);

		for (int i = 1; (selectedIndex - i) >= 0; i++) {
			drawItem(canvas, i, -1);
		}
		for (int i = 1; (selectedIndex + i) < items.size(); i++) {
			drawItem(canvas, i, +1);
		}
	}

	private void drawItem(Canvas canvas, int offsetIndex, int direction) {
		float itemHeight = minTextSize * 2.8f;
		// For items above (direction -1) y works out to centre − offsetIndex × itemHeight +
		// offsetY, so every row moves together with the centre item.
		float d = itemHeight * offsetIndex + direction * offsetY;
		float scale = computeScale(viewHeight / 4f, d);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		normalPaint.setTextSize(size);
		normalPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

		float y = (float) (viewHeight / 2.0 + direction * d);
		Paint.FontMetricsInt fmi = normalPaint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex + direction * offsetIndex),
				(float) (viewWidth / 2.0), baseline, normalPaint);
	}

	/**
	 * Falls from 1 at the centre with the square of the distance, clamped to 0 at max and beyond;
	 * with max 175 a row 127 px away scales by about 0.47, giving text of about 71.
	 */
	private float computeScale(float max, float value) {
		float result = (float) (1 - (Math.pow(value / max, 2d)));
		return result < 0 ? 0 : result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			offsetY += (event.getY() - lastTouchY);
			float itemHeight = minTextSize * 2.8f;
			// Dragging down past half a row brings the previous item to the centre, and
			// subtracting a whole row keeps the text where it was on screen, e.g. 70 with a 127 px
			// row becomes -57.
			if (offsetY > itemHeight / 2f) {
				if (!loop && selectedIndex == 0) {
					// 不轮播时滚到顶停止
					lastTouchY = event.getY();
					invalidate();
					return true;
				}
				if (!loop) {
					selectedIndex--;
				}
				moveLastToFront();
				offsetY -= itemHeight;
			} else if (offsetY < -itemHeight / 2f) {
				// In loop mode selectedIndex does not change while dragging, so this stop triggers
				// only if it already points at the last entry.
				if (selectedIndex == items.size() - 1) {
					// 滚到底时停止
					lastTouchY = event.getY();
					invalidate();
					return true;
				}
				if (!loop) {
					selectedIndex++;
				}
				moveFirstToEnd();
				offsetY += itemHeight;
			}
			lastTouchY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startSettle();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A new touch cancels a running settle, so the offset stays where the finger caught it and the
	 * interrupted settle reports nothing.
	 */
	private void onTouchDown(MotionEvent e) {
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		lastTouchY = e.getY();
	}

	// 触摸松开时自动对齐
	private void startSettle() {
		// Nothing to animate, so the listener is not called in this case.
		if (Math.abs(offsetY) < 0.0001) {
			offsetY = 0;
			return;
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		scrollTask = new ScrollTask(scrollHandler);
		timer.schedule(scrollTask, 0, 10);
	}

	// 对齐用的滚动任务
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick steps 10 px toward zero and snaps once under 10, e.g. 35, 25, 15, 5, 0 in
			// four ticks; only the tick that cancels the task calls the listener.
			if (Math.abs(offsetY) < 10) {
				offsetY = 0;
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
					notifySelected();
				}
			} else {
				offsetY -= offsetY / Math.abs(offsetY) * 10;
			}
			invalidate();
		}
	};

	class ScrollTask extends TimerTask {
		Handler handler;

		public ScrollTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}

	public interface OnSelectListener {
		void onSelect(String text);
	}

	private ScrollTask scrollTask;

	public void setCanScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With scrolling off, returning false keeps the gesture from reaching onTouchEvent.
		boolean dispatch = scrollEnabled;
		if (dispatch)
			return super.dispatchTouchEvent(ev);
		return dispatch;
	}

	public void setIsLoop(boolean isLoop) {
		this.loop = isLoop;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancels the timer, and a cancelled Timer cannot schedule tasks, so a fresh one
		// is needed after reattaching.
		if (timer == null) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
