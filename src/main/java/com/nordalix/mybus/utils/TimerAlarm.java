/*
 * Runs a Runnable on a repeating schedule. AlarmManager sends a package-scoped broadcast to a
 * receiver registered on the application context. Callers set the action, interval and task, then
 * call beginLocationAlarm; stopLocationAlarm cancels the alarm and unregisters the receiver.
 */
package com.nordalix.mybus.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.nordalix.mybus.MyApplication;

/**
 * 后台定时任务：用 AlarmManager 按间隔发出广播，收到广播时执行设置的任务（如刷新实时数据）。
 * 应用在后台、Handler 不可靠时也能按时刷新
 */
public class TimerAlarm {
	private String action = "TimerAlarm";
	private long alarmInterval = 10000;
	private Runnable rtzpHttpAsyncTask;
	private PendingIntent pendingIntent;
	private BroadcastReceiver receiver;

	public void initTimerAlarm(String action) {
		// The package prefix keeps the action unique to this app. It must be set before
		// beginLocationAlarm builds the receiver's filter.
		this.action = MyApplication.getInstance().getPackageName() + "." + action;
	}

	public void setAlarmInterval(long alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public void setRtzpHttpAsyncTask(Runnable rtzpHttpAsyncTask) {
		this.rtzpHttpAsyncTask = rtzpHttpAsyncTask;
	}

	public void beginLocationAlarm() {
		Context context = MyApplication.getInstance();
		// The receiver is registered once; later calls only reschedule the alarm.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d("TimerAlarm", "定时任务触发：" + action);
					if (rtzpHttpAsyncTask != null) {
						// Runs synchronously in onReceive on the main thread, so a slow task
						// blocks it.
						rtzpHttpAsyncTask.run();
					}
				}
			};
			IntentFilter filter = new IntentFilter(action);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From API 33 the not-exported flag keeps other apps' broadcasts from reaching
				// this receiver.
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		// The same request code and intent are used each time. FLAG_UPDATE_CURRENT therefore
		// reuses the PendingIntent, and setRepeating replaces the earlier alarm instead of adding
		// one.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			// First fire is one interval from now, then every interval, waking the device. With
			// the default 10000 ms that is 10 s, 20 s and so on.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + alarmInterval, alarmInterval, pendingIntent);
		}
	}

	public void stopLocationAlarm() {
		Context context = MyApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
		pendingIntent = null;
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered throws, hence the catch.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}
	}
}
