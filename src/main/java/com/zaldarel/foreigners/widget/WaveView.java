/*
 * Draws expanding, fading circles centred on the view. While running, a self-reposting Runnable
 * adds a wave every speed milliseconds. Each wave's radius grows from initialRadius to maxRadius
 * over duration through the interpolator, and its alpha falls from 255 toward 0. onDraw paints the
 * live waves, drops expired ones and asks for a redraw every 10 ms while any remain. After stop,
 * waves already on screen finish their run before drawing ends.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

	private final class Wave {
		/**
		 * Taken when the wave is created. Both the radius and the wave's draw lifetime are
		 * measured from this time.
		 */
		private long startTime = System.currentTimeMillis();

		int getAlpha() {
			final float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
			// Alpha comes from how far the radius has travelled. With the linear interpolator,
			// initialRadius 0 and maxRadius 100, a wave 500 ms into 2000 has radius 25, so alpha
			// is 255 − 63.75, cast to 191.
			return (int) (255 - (255 * interpolator.getInterpolation(percent)));
		}

		float getRadius() {
			final float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
			return initialRadius + (maxRadius - initialRadius) * interpolator.getInterpolation(percent);
		}
	}

	private long duration = 2000;
	/**
	 * Milliseconds between new waves. With the default 2000 ms duration, about four waves are on
	 * screen at once.
	 */
	private int speed = 500;
	private Interpolator interpolator;
	private Paint paint;
	private boolean running;
	private long lastWaveTime;

	private float initialRadius;
	private float maxRadius;
	private boolean hasMaxRadius;
	private float maxRadiusRate = 0.85f;

	private List<Wave> waves = new ArrayList<Wave>();

	private Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			if (running) {
				addWave();
				// Reposts itself only while running is true. After stop, the next run sees false
				// and the chain ends.
				WaveView.this.postDelayed(this, speed);
			}
		}
	};

	public WaveView(Context context) {
		super(context);
		interpolator = new LinearInterpolator();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		interpolator = new LinearInterpolator();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setStyle(Paint.Style style) {
		paint.setStyle(style);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// without an explicit max radius, derive it from the view size
		if (!hasMaxRadius) {
			// For example, a 200×300 view with the default rate gives 200 × 0.85 / 2 = 85. A later
			// setMaxRadiusRate takes effect only on the next size change.
			maxRadius = Math.min(w, h) * maxRadiusRate / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Iterator<Wave> iterator = waves.iterator();
		while (iterator.hasNext()) {
			Wave wave = iterator.next();
			float radius = wave.getRadius();
			// Lifetime is checked against elapsed time, not radius, so no interpolator can keep a
			// wave on screen past duration.
			if ((System.currentTimeMillis() - wave.startTime) < duration) {
				paint.setAlpha(wave.getAlpha());
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
			} else {
				iterator.remove();
			}
		}
		if (waves.size() > 0) {
			postInvalidateDelayed(10);
		}
	}

	public void setMaxRadiusRate(float maxRadiusRate) {
		this.maxRadiusRate = maxRadiusRate;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void start() {
		if (!running) {
			running = true;
			waveRunnable.run();
		}
	}

	public void stop() {
		running = false;
	}

	public void setInitialRadius(float radius) {
		this.initialRadius = radius;
	}

	public void setDuration(long millisecond) {
		this.duration = millisecond;
	}

	public void setMaxRadius(float radius) {
		this.maxRadius = radius;
		// Marks the radius as explicit so that onSizeChanged no longer overwrites it.
		this.hasMaxRadius = true;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	private void addWave() {
		long currentTime = System.currentTimeMillis();
		// Throttles new waves. A stop followed quickly by start therefore adds no second wave
		// within the same speed interval.
		if (currentTime - lastWaveTime < speed) {
			return;
		}
		Wave wave = new Wave();
		waves.add(wave);
		invalidate();
		lastWaveTime = currentTime;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		if (this.interpolator == null) {
			this.interpolator = new LinearInterpolator();
		}
	}
}
