package com.tellanix.m.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.tellanix.m.R;

/**
 * 倒计时（短信验证码按钮等）：计时期间按钮显示剩余秒数且不可点击，结束或停止后恢复原文字。
 * Only one countdown runs at a time; starting another ends the one before.
 */
public class TimerTaskUtil {

	/** 默认倒计时 60 秒，每秒一次 */
	private static final long DEFAULT_MILLIS = 60 * 1000L;
	private static final long DEFAULT_INTERVAL = 1000L;

	private static TimerTaskUtil instance;

	private CountDownTimer timer;
	private TextView view;
	private CharSequence viewText;
	private ITimer listener;

	public interface ITimer {
		void onStart();

		void onTick(long millisUntilFinished, int secondsLeft);

		void onStop();
	}

	public static synchronized TimerTaskUtil getInstance() {
		if (instance == null) {
			instance = new TimerTaskUtil();
		}
		return instance;
	}

	public void startGet(Context context, TextView view, ITimer listener) {
		startGet(context, view, listener, DEFAULT_MILLIS, DEFAULT_INTERVAL);
	}

	/**
	 * Counts down millisInFuture, ticking every interval; view (may be null) shows the seconds
	 * left, listener (may be null) hears start, ticks and stop.
	 */
	public void startGet(final Context context, TextView view, ITimer listener, long millisInFuture, long interval) {
		finish(false);
		this.view = view;
		this.listener = listener;
		if (view != null) {
			viewText = view.getText();
			view.setClickable(false);
		}
		if (listener != null) {
			listener.onStart();
		}
		timer = new CountDownTimer(millisInFuture, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				int secondsLeft = (int) (millisUntilFinished / 1000);
				if (TimerTaskUtil.this.view != null) {
					TimerTaskUtil.this.view.setText(context.getString(R.string.timer_seconds_left, secondsLeft));
				}
				if (TimerTaskUtil.this.listener != null) {
					TimerTaskUtil.this.listener.onTick(millisUntilFinished, secondsLeft);
				}
			}

			@Override
			public void onFinish() {
				timer = null;
				finish(true);
			}
		};
		timer.start();
	}

	/** Stops the countdown now: the view gets its text back and the listener hears onStop. */
	public void onStop() {
		finish(true);
	}

	private void finish(boolean notify) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		TextView v = view;
		ITimer l = listener;
		view = null;
		listener = null;
		if (v != null) {
			v.setText(viewText);
			// Clickable only: a button that was disabled (e.g. SMS switched off) stays disabled.
			v.setClickable(true);
		}
		if (notify && l != null) {
			l.onStop();
		}
	}
}
