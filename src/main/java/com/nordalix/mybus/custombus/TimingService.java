/*
 * Keeps CommomFunctionsForCustombus.SERVER_DATE moving forward from the server's date. Each start
 * parses the current SERVER_DATE, sets it to the local hour and minute, records elapsedRealtime,
 * and schedules tick on the main looper every minute. tick adds the elapsed time to that anchor
 * and writes the result back as yyyy-MM-dd, so the date rolls over at midnight by server day.
 * onDestroy removes any pending tick.
 */
package com.nordalix.mybus.custombus;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 验票时按服务器日期计时：从取到服务器日期起，过零点时把 SERVER_DATE 改为新的一天
 */
public class TimingService extends Service {

	/**
	 * One minute, so after midnight the new date is written within at most one interval.
	 */
	private static final long INTERVAL = 60 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Calendar serverStart;
	private long elapsedStart;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Cloning keeps serverStart as a fixed anchor, so elapsed time is added to it again on
			// each tick rather than piling up.
			Calendar now = (Calendar) serverStart.clone();
			// Uses elapsedRealtime, which user changes to the wall clock do not move. An anchor at
			// 23:59 plus 120000 ms gives 00:01 on the next day.
			now.add(Calendar.MILLISECOND, (int) (SystemClock.elapsedRealtime() - elapsedStart));
			CommomFunctionsForCustombus.SERVER_DATE = format.format(now.getTime());
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start cancels the earlier loop, so only one tick is ever queued, and then
		// re-anchors.
		handler.removeCallbacks(tick);
		serverStart = Calendar.getInstance();
		try {
			serverStart.setTime(format.parse(CommomFunctionsForCustombus.SERVER_DATE));
			// 服务器日期当天的此刻
			Calendar local = Calendar.getInstance();
			// Seconds stay at zero from the parsed midnight; only the hour and minute come from
			// the local clock.
			serverStart.set(Calendar.HOUR_OF_DAY, local.get(Calendar.HOUR_OF_DAY));
			serverStart.set(Calendar.MINUTE, local.get(Calendar.MINUTE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		elapsedStart = SystemClock.elapsedRealtime();
		handler.postDelayed(tick, INTERVAL);
		// START_NOT_STICKY: the system does not recreate the service after killing its process.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
