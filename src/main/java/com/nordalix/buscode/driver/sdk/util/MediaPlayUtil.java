/*
 * Plays a sound resource through one shared MediaPlayer held by a lazily created singleton. Each
 * play replaces any clip still playing, and the player is freed when an observed lifecycle is
 * destroyed.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayUtil implements LifecycleObserver {
    private volatile static MediaPlayUtil mMediaPlayUtil;
    private MediaPlayer mPlayer;

    public static MediaPlayUtil getInstance() {
        if (mMediaPlayUtil == null) {
            synchronized (MediaPlayUtil.class) {
                if (mMediaPlayUtil == null) {
                    mMediaPlayUtil = new MediaPlayUtil();
                }
            }
        }
        return mMediaPlayUtil;
    }

    public void play(Context context, int resId) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            // MediaPlayer.create returns null when the resource cannot be prepared. The exception
            // from start is then caught and printed, so play does nothing.
            mPlayer = MediaPlayer.create(context, resId);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clearing the static reference makes the next getInstance build a fresh object rather
        // than reuse this one.
        mMediaPlayUtil = null;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
