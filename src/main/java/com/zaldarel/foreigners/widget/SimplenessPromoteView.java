/*
 * Shows a one-line scrolling promotion banner that hides itself once the promotion ends or once
 * the user has closed it that day. setPromote decides whether it shows: it parses the promotion's
 * end time into the shared endDate and compares today's date with the close date stored in
 * preferences. While the banner is shown, a Timer sends a message every second to the handler,
 * which runs checkExpired against endDate and hides the banner once that time has passed. The
 * close button appears only after the marquee has looped three times. Tapping it logs an analytics
 * event, stores today's date and stops the timer, so later setPromote calls on the same day keep
 * the banner hidden.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Promote;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * desc:简约风格的 促销条
 */

public class SimplenessPromoteView extends RelativeLayout {
	private Context context;
	private View view;
	private MarqueeTextView contentView;
	private ImageView closeButton;
	private Promote promote;
	private Timer timer;
	private Date endDate;
	/**
	 * Timer ticks arrive on a background thread, so they are routed through this handler, and
	 * checkExpired then changes visibility on the thread that built the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkExpired();
		}
	};

	public SimplenessPromoteView(Context context) {
		super(context);
		initView(context);
	}

	public SimplenessPromoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SimplenessPromoteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The layout is inflated without a parent, so its own root layout params are not applied;
		// the view is added below with match-parent width and wrap-content height instead.
		view = LayoutInflater.from(this.context).inflate(R.layout.view_promote_simpleness, null);

		closeButton = (ImageView) view.findViewById(R.id.close);
		// The button starts hidden, and only the loop listener below makes it visible.
		closeButton.setVisibility(View.GONE);
		contentView = (MarqueeTextView) view.findViewById(R.id.content);

		// 滚动满3次后显示关闭按钮
		contentView.setmTranslationInterface(new MarqueeTextView.LoopListener() {
			@Override
			public void onLoop(int count) {
				if (count >= 3)
					closeButton.setVisibility(View.VISIBLE);
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A03");
				// Only the day is stored, so a tap at any hour gives the same yyyy-MM-dd string
				// that setPromote later compares with today's formatted date.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = simpleDateFormat.format(new Date());
				PreferenceUtil.put(ForeignersApp.appContext, "home_promote_close_date_key", dateStr);
				SimplenessPromoteView.this.setVisibility(GONE);
				stopTimer();
			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}

	public void setPromote(Promote promote) {
		this.promote = promote;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = simpleDateFormat.format(new Date());
		String date = (String) PreferenceUtil.get(ForeignersApp.appContext, "home_promote_close_date_key", "");
		// The banner is hidden when there is no promotion, when its end time is not in the future
		// or cannot be parsed, or when the stored close date equals today. The timer is also
		// stopped so a hidden banner gets no more ticks.
		if (promote == null || !isNotExpired(promote.end_datetime) || (dateStr.equals(date))) {
			setVisibility(GONE);
			stopTimer();
		} else {
			setVisibility(VISIBLE);
			contentView.setText(promote.comment + " >>");
			startTimer();
		}
	}

	/**
	 * As a side effect this sets endDate, which checkExpired reads later. It returns true only
	 * when the text parses as yyyy-MM-dd HH:mm:ss and lies after the current time; a parse failure
	 * returns false.
	 */
	private boolean isNotExpired(String end_datetime) {
		try {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			endDate = dateTimeFormat.parse(end_datetime);
			long now = System.currentTimeMillis();
			// left is now minus the end time, so a negative value means the end is still ahead.
			long left = now - endDate.getTime();
			if (left < 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This runs on every tick. If endDate is unset, the exception is swallowed and the banner
	 * stays as it is.
	 */
	private void checkExpired() {
		try {
			long now = System.currentTimeMillis();
			long left = endDate.getTime() - now;
			if (left < 0) {
				stopTimer();
				setVisibility(GONE);
			}
		} catch (Exception e) {

		}
	}

	//定时器停止
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	//定时器开始
	public void startTimer() {
		// The null check keeps at most one timer, so repeated setPromote calls do not stack
		// schedules. The first tick fires at once, then one follows every 1000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}
}
