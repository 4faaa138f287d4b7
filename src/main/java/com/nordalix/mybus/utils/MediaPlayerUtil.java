/*
 * Plays one sound file from the app's assets through a single static MediaPlayer, so starting a
 * new sound releases the one before it. Each call also raises the music stream to its maximum
 * volume before it prepares and starts playback. Any failure along the way is printed and
 * swallowed.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

public class MediaPlayerUtil {
    private  static  AudioTrack audioTrack = null;
    private  static  MediaPlayer mMediaPlayer = null;
    private static AudioManager audioManager = null;
    public static void playMusic(Context context, String fileName){
        try {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);


            // Releasing the old player stops any sound still playing and frees its native
            // resources before the field is replaced.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            AssetManager assetManager = context.getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
            try {
                mMediaPlayer.setDataSource(fileDescriptor
                        .getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor
                        .getLength());
            } finally {
                // The descriptor is closed right after setDataSource, whether or not that call
                // succeeds; MediaPlayer allows the caller to close it once setDataSource returns.
                fileDescriptor.close();
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_PLAY_SOUND);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare runs synchronously, so start is only reached once the asset is ready to
            // play.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(false);

            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
