/*
 * Plays one audio URL at a time through a single MediaPlayer and animates a wave icon on a view
 * supplied by the bound client. Clients bind through PlayBinder, pass views with setImageView and
 * setTextView, then call play. Playback is prepared asynchronously and started from the prepared
 * callback; on completion the views are reset and the service stops itself. A VoicePlayEvent on
 * the EventBus halts playback that is in progress. mPlayState tracks the player's lifecycle, while
 * the static isPlaying flag tracks whether an icon animation is active.
 */
package com.nordalix.feedback.sdk.ui.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.event.VoicePlayEvent;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.ToastUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @attention play service
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Static, so it is shared across instances; play sets it and stopPlayVoiceAnimation clears it,
     * independently of mPlayState.
     */
    public static boolean isPlaying;
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PLAYING = 2;
    private final static int STATE_PAUSE = 3;
    /**
     * Moves from IDLE to PREPARING in play, to PLAYING once prepared, and back to IDLE in stop.
     */
    private int mPlayState = STATE_IDLE;
    private String playUrl = "";
    private AnimationDrawable VoiceAnimation = null;
    ImageView imageView;
    TextView textView;

    private static final String TAG = "Service";

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onEvent to receive VoicePlayEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mPlayer.setOnCompletionListener(this);
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        //用于和绑定方通信
        return new PlayBinder();
    }


    /**
     * 从 Intent 中读取播放地址
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent only records the URL; playback begins through play.
        if (intent != null && intent.hasExtra("url")) {
            playUrl = intent.getStringExtra("url");
        }
        // The system will not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * 单个语音播放完毕回调
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the natural end of a clip, the views are restored, the player is reset and the
        // service stops itself.
        Log.e("onCompletion-->", "onCompletion 100%");
        stopPlayVoiceAnimation();
        quit();
    }

    public void play(String url) {
        // Resets the view of a clip that is still animating before a new one starts.
        if ((isPlaying && playUrl != null)) {
            stopPlayVoiceAnimation();
        }
        try {
            // reset returns the player to idle, so setDataSource is valid whatever state it was
            // in; prepareAsync returns at once, and playback starts in mPreparedListener.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayState = STATE_PREPARING;
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            isPlaying = true;
            this.playUrl = url;
            // Requires setImageView to have been called with a non-null view beforehand.
            showAnimation();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be set shows a short toast instead of playing.
            ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("播放异常");
        }
    }


    public void stopPlayVoiceAnimation() {
        if (VoiceAnimation != null && VoiceAnimation.isRunning()) {
            VoiceAnimation.stop();
        }
        if (imageView != null) {
            imageView.setImageResource(R.drawable.feedback_ugc_icon_play3);
        }
        if (textView != null) {
            textView.setText("点击播放");
        }
        // Clearing the flag and URL keeps the next play call from resetting the views again.
        isPlaying = false;
        playUrl = null;
    }

    private void showAnimation() {
        imageView.setImageResource(R.drawable.feedback_voice_record_paly_wave);
        // The resource must be an animation-list for this cast to succeed.
        VoiceAnimation = (AnimationDrawable) imageView.getDrawable();
        VoiceAnimation.start();
    }

    /**
     * 负责动画的显示和消失
     */
    public void setImageView(ImageView image) {
        // Resets the old view before switching, so a previous row does not keep animating.
        stopPlayVoiceAnimation();
        imageView = image;
    }


    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            // Starts only if still preparing; if stop ran in the meantime, the state is IDLE and
            // nothing plays.
            if (isPreparing()) {
                startPlayback();
            }
        }
    };

    void startPlayback() {
        if (isPreparing() || isPausing()) {
            mPlayer.start();
            mPlayState = STATE_PLAYING;
        }
    }


    /**
     * Stops playing the current song.
     */
    public void stopPlaying() {
        if (null != mPlayer) {
            mPlayer.stop();
        }
    }

    public void stop() {
        // Skips reset when already idle; otherwise it returns the player and the state to idle.
        if (!isIdle()) {
            mPlayer.reset();
            mPlayState = STATE_IDLE;
        }
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoicePlayEvent event) {
        // Acts only while the MediaPlayer reports it is playing, so an event that arrives during
        // preparation is ignored.
        if (event != null && mPlayer != null && mPlayer.isPlaying()) {
            stopPlayVoiceAnimation();
            stop();
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Passing null first stops the animation and restores the icon and label on the current
        // views, then drops the references.
        setImageView(null);
        setTextView(null);
        mPlayer.reset();
        mPlayer.release();
        // Nulled after release; stopPlaying and onEvent check for null before using the player.
        mPlayer = null;
        super.onDestroy();
        Log.i(TAG, "onDestroy: " + this.getClass().getSimpleName());
    }

    public void quit() {
        // stopSelf ends the service, which leads to onDestroy releasing the player.
        stop();
        stopSelf();
    }

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            // Logs buffering progress as a percentage, e.g. "45%".
            Log.e("onBufferingUpdate--->", percent + "%");
        }
    };

}
