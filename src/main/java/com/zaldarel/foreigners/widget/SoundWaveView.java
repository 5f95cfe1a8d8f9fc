/*
 * Draws a live audio level display as a row of rounded vertical bars centred on the view's middle
 * line. updateWaveform samples the first three quarters of a PCM buffer at evenly spaced points,
 * one point per bar. It weights each sample towards the centre bar, clamps it between the min and
 * max amplitudes, and limits how fast a bar can fall from its previous height. Methods that touch
 * waveHeights are synchronized, and redraws are posted to the view and throttled by
 * invalidateTime. The bar count depends on the width received in onSizeChanged, so nothing is
 * stored before the first layout.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaldarel.foreigners.util.DensityUtils;

import java.util.ArrayList;
import java.util.Random;

public class SoundWaveView extends View {
	private Context context;

	private float viewWidth, viewHeight;

	private Paint paint;

	private ArrayList<Short> waveHeights = new ArrayList<Short>();
	private long lastInvalidateTime;

	private short maxAmplitude = 6000;
	private short minAmplitude = 100;
	private float space = 18;
	private int waveColor = Color.parseColor("#ffff34");
	private float waveStrokeWidth = 6;
	private int invalidateTime = 16;
	private boolean maxConstant = false;

	public SoundWaveView(Context context) {
		this(context, null);
		initView(context);
	}

	public SoundWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView(context);
	}

	public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	private void initView(Context context) {
		this.context = context;
		// The pixel defaults above are replaced by density-based values, which place bars 6dp
		// apart and make them 2dp thick.
		space = DensityUtils.dp2px(this.context, 6f);
		waveStrokeWidth = DensityUtils.dp2px(this.context, 2f);
		initPaint();

	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(waveColor);
		paint.setStrokeWidth(waveStrokeWidth);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
	}

	public short getMax() {
		return maxAmplitude;
	}

	public void setMax(short max) {
		this.maxAmplitude = max;
	}

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public int getmWaveColor() {
		return waveColor;
	}

	public void setmWaveColor(int mWaveColor) {
		this.waveColor = mWaveColor;
		refresh();
	}

	public float getWaveStrokeWidth() {
		return waveStrokeWidth;
	}

	public void setWaveStrokeWidth(float waveStrokeWidth) {
		this.waveStrokeWidth = waveStrokeWidth;
		refresh();
	}

	public int getInvalidateTime() {
		return invalidateTime;
	}

	public void setInvalidateTime(int invalidateTime) {
		this.invalidateTime = invalidateTime;
	}

	public void setMaxConstant(boolean isConstant) {
		this.maxConstant = isConstant;
	}


	/**
	 * 应用属性变化
	 * */
	public void refresh() {
		// The paint is rebuilt because colour and stroke width are copied into it only inside
		// initPaint.
		initPaint();
		invalidate();
	}

	public synchronized void updateWaveform(short[] buffer) {
		// There is one bar per space pixels; for example, a 360px-wide view with 18px spacing
		// gives 20 bars.
		int count = (int) (viewWidth / space);
		if (count <= 0)
			return;
		int minI = 0;
		int maxI = buffer.length * 3 / 4;
		// With a 1024-sample buffer and 20 bars, maxI is 768 and step is 38, so samples 0, 38, …
		// 722 are read.
		int step = (maxI - minI) / count;
		int maxVolume = 0;
		for (int i = 0; i < count; i++) {
			int origPointer = minI + i * step;
			short volume = 0;
			if (origPointer < buffer.length)
				volume = buffer[origPointer];
			if (volume < 0)
				volume = (short) -volume;
			// Each bar is weighted by 1.5 divided by its distance from the centre bar, with the
			// centre itself counted as distance 1. So the centre bar and its neighbours get 1.5,
			// bars two away get 0.75, and bars three away get 0.5.
			int number = Math.abs(count / 2 - i);
			if (number == 0)
				number = 1;
			double temp = 1.5f / number;

			short newVolume = (short) Math.min(volume * temp, maxAmplitude);
			if (newVolume > maxAmplitude)
				newVolume = maxAmplitude;
			if (newVolume < minAmplitude)
				newVolume = minAmplitude;

			if (i >= waveHeights.size()) {
				waveHeights.add(newVolume);
			} else {
				//取最大值
				Short old = waveHeights.get(i);
				if (newVolume > old.shortValue()) {
					waveHeights.set(i, newVolume);
				} else if (old.shortValue() - newVolume > 800) {
					newVolume = (short) (old.shortValue() - 800);
					if (newVolume < minAmplitude)
						newVolume = minAmplitude;
					waveHeights.set(i, newVolume);
				} else {
					waveHeights.set(i, newVolume);
				}
			}

			// Despite its name, this variable sums the new heights; the near-silence check below
			// compares that sum with a threshold.
			maxVolume += newVolume;
		}


		// 几乎无声时随机显示一个小波峰
		if (waveHeights.size() > 10 && maxVolume < waveHeights.size() * minAmplitude * 1.05) {
			int isAlpha = new Random().nextInt(waveHeights.size() - 10) + 5;
			waveHeights.set(isAlpha - 1, (short) 1500);
			waveHeights.set(isAlpha, (short) 2500);
			waveHeights.set(isAlpha + 1, (short) 1900);
		}

		// lastInvalidateTime is set only when the posted redraw runs, so updates that arrive
		// within invalidateTime ms of the last drawn frame post nothing.
		if (System.currentTimeMillis() - lastInvalidateTime > invalidateTime) {
			post(new Runnable() {
				@Override
				public void run() {
					invalidate();
					lastInvalidateTime = System.currentTimeMillis();
				}
			});
		}
	}

	public void reset() {
		clearWaveform();
	}

	public void updateWave(short[] buffer) {
		updateWaveform(buffer);
	}

	public synchronized void clearWaveform() {
		waveHeights.clear();
		refresh();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(0, viewHeight / 2f);
		drawWaves(canvas);
	}

	private synchronized void drawWaves(Canvas canvas) {
		for (int i = 0; i < waveHeights.size(); i++) {
			float x = i * space;
			// Each height is scaled against maxAmplitude to at most half the view height and drawn
			// both ways from the centre line. For example, 3000 out of 6000 on a 200px view gives
			// a line from −50 to 50.
			float vHeight = (float) waveHeights.get(i) / (float) maxAmplitude * viewHeight / 2f;
			canvas.drawLine(x, -vHeight, x, vHeight, paint);
		}
	}
}
