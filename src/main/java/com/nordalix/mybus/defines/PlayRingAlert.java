/*
 * Plays a bus-arrival alert as a looping sound, a vibration or both, and stops it after a fixed
 * time. start() checks and sets the shared RTimeActivity.bIsAlerting flag, may post a
 * notification, then schedules alertTask one second later on the handler. alertTask starts the
 * sound or the vibration and schedules stopAlertTask five seconds after that. The player, the
 * vibrator and the flag are static fields on RTimeActivity, so the static stopAlerting() can end
 * whichever alert is active and clear the flag for the next start().
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;

public class PlayRingAlert
{
	private Context context = null;
	private int alert_mode;// 0 铃声和震动, 1 铃声, 2 震动
	public boolean bTipNotification = true;
	/**
	 * Vibration timing in milliseconds, starting with a wait and then alternating on and off: 500
	 * wait, 1000 on, 300 off, 1000 on, 200 off, 1000 on, 4000 ms in all, which ends before the
	 * 5000 ms stop.
	 */
	private long[] pattern = { 500, 1000, 300, 1000, 200, 1000 };
	/**
	 * Bound to the Looper of the thread that constructs this object, so both tasks run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	Runnable stopAlertTask = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				stopAlerting();
			}
			catch (Exception e)
			{

			}

		}
	};

	Runnable alertTask = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				if (alert_mode == 0 || alert_mode == 1)
				{
					RTimeActivity.mp = null;
					RTimeActivity.vibrator = null;
					// A blank ring setting, or a URI that MediaPlayer cannot open (create returns
					// null), falls back to the bundled gps sound.
					if (CommonFunctions.ringUri.trim().equals(""))
					{
						RTimeActivity.mp = MediaPlayer.create(context,
								R.raw.gps);
					}
					else
					{
						Uri uri = Uri.parse(CommonFunctions.ringUri);
						RTimeActivity.mp = MediaPlayer
								.create(context, uri);
						if (RTimeActivity.mp == null)
						{
							RTimeActivity.mp = MediaPlayer.create(
									context, R.raw.gps);
						}
					}
					RTimeActivity.mp.setLooping(true);
					RTimeActivity.mp.start();
					if (alert_mode == 0)
					{
						vibrate();
					}
				}
				else if (alert_mode == 2)
				{
					vibrate();
				}
				// Reached for every mode, including values outside 0 to 2; those produce no sound
				// or vibration but still clear the flag 5000 ms later.
				handler.postDelayed(stopAlertTask, 5000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				handler.post(stopAlertTask);
			}
		}
	};

	public PlayRingAlert(Context context, int alertmodel)
	{
		this.context = context;
		this.alert_mode = alertmodel;
	}

	public void start()
	{
		// A second start() is ignored while any alert, from this or another instance, is still
		// running.
		if (RTimeActivity.bIsAlerting)
			return;

		RTimeActivity.bIsAlerting = true;
		try
		{
			if (!CommonFunctions.isAppOnForeground(context)
					&& bTipNotification)
				RTimeActivity
						.sendNotification(context, "提醒", "车辆已进入预设范围",
								"车辆已进入预设范围");

			handler.postDelayed(alertTask, 1000);
		}
		catch (Exception e)
		{
			handler.post(stopAlertTask);
		}
	}

	public static void stopAlerting()
	{

		try
		{
			if (RTimeActivity.mp != null)
			{
				RTimeActivity.mp.stop();
				RTimeActivity.mp.reset();
				try
				{
					RTimeActivity.mp.release();
				}
				catch (Exception e)
				{
				}
				RTimeActivity.mp = null;
			}
			if (RTimeActivity.vibrator != null)
			{
				RTimeActivity.vibrator.cancel();
				RTimeActivity.vibrator = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			RTimeActivity.mp = null;
		}
		// Cleared even when stopping threw an Exception, so a failed alert does not block later
		// ones.
		RTimeActivity.bIsAlerting = false;
	}

	private void vibrate()
	{
		RTimeActivity.vibrator = (Vibrator) context
				.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
			RTimeActivity.vibrator.vibrate(pattern, -1, audioAttributes);
		}
		else
		{
			RTimeActivity.vibrator.vibrate(pattern, -1);
		}
	}
}
