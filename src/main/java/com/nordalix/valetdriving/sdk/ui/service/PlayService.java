/*
 * Bound service that plays one audio resource at a time through a single MediaPlayer. Clients
 * bind, take the service from PlayBinder.getService() and call play(), which releases any earlier
 * player before creating the next. onDestroy stops and releases whatever player is left.
 */
package com.nordalix.valetdriving.sdk.ui.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * 音频播放服务
 */
public class PlayService extends Service {

    private MediaPlayer mPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * res is an audio resource id; any exception raised while creating or starting the player is
     * printed and swallowed, so callers get no failure signal.
     */
    public void play(int res) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = MediaPlayer.create(this, res);
            mPlayer.start();
            // Stopping on completion keeps the player allocated until the next play() or onDestroy
            // releases it.
            mPlayer.setOnCompletionListener(mp -> {
                mp.stop();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
