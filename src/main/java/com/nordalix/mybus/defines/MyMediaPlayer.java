/*
 * Plays a sound resource once on a background thread and stores the player in RTimeActivity's
 * static mp field, with bIsAlerting raised.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.nordalix.mybus.RTimeActivity;

public class MyMediaPlayer extends AsyncTask{
	private Context context;
	private int mediaId;
	private int duration;
	
	public MyMediaPlayer(Context context, int mediaId) {
		this.context = context;
		this.mediaId = mediaId;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			RTimeActivity.bIsAlerting = true;
			RTimeActivity.mp = null;
			// If create returns null, getDuration throws, and the catch block still calls
			// stopAlerting.
			RTimeActivity.mp = MediaPlayer.create(context, mediaId);
			duration = RTimeActivity.mp.getDuration();
			RTimeActivity.mp.setLooping(false);
			RTimeActivity.mp.start();
			// Sleeps for the clip length in milliseconds, for example 3000 for a 3-second clip, so
			// that stopAlerting runs after playback.
			Thread.sleep(duration);
			PlayRingAlert.stopAlerting();
			cancel(true);			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				PlayRingAlert.stopAlerting();
				cancel(true);	
			} catch (Exception ex) {
				
			}			
		}
		
		return null;
	}

}
