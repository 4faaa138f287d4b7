/*
 * A main-thread timer that finishes the Activity after five minutes without onActivity.
 * Construction starts it, each onActivity restarts it, and shutdown cancels it.
 */
package com.nordalix.mybus.erweima;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间（5 分钟）没有扫到码时关闭页面，省电
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 有扫码动作时重新计时
	 */
	public void onActivity() {
		// Removing first keeps at most one pending finish, so repeated calls do not stack timers.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
