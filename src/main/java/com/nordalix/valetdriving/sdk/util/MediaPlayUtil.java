package com.nordalix.valetdriving.sdk.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.media.MediaPlayer;

/**
 * 语音播报
 **/
public class MediaPlayUtil implements LifecycleObserver {

    /**
     * Holds only the most recent player; each play call releases it and creates a new one.
     */
    private MediaPlayer mPlayer;
    private static volatile MediaPlayUtil mMediaPlayUtil;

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

    /**
     * sound is a raw resource id. MediaPlayer.create returns null on failure, and the resulting
     * exception at start is caught and printed.
     */
    public void play(Context context, int sound) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = MediaPlayer.create(context, sound);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player (play has released any earlier one) and clears the singleton
     * so getInstance builds a new one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mMediaPlayUtil = null;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

    }
}
