/*
 * Plays a queue of voice prompts through one shared MediaPlayer held by a process-wide singleton.
 * play() adds a PlayVoiceBean by mode (append, insert at the front, or clear then add), interrupts
 * the current sound for insert and clear, and starts the head of the list when nothing is playing.
 * The head stays in the list while it plays. The completion and error listeners remove it and call
 * play again with a null bean to start the next one. onDestroy, an ON_DESTROY lifecycle callback,
 * empties the queue, releases the player and drops the singleton so getInstance builds a new one.
 */
package com.jalrimex.microbus.sdk.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.bean.PlayVoiceBean;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayUtil implements LifecycleObserver {

    /**
     * Mode codes for play(). ORDER appends to the end, INSERT puts the bean at the front and cuts
     * off the current sound, and CLEAR empties the list before adding.
     */
    public static final int TYPE_PLAY_ORDER = 0;
    public static final int TYPE_PLAY_INSERT = 1;
    public static final int TYPE_PLAY_CLEAR = 2;

    private MediaPlayer mPlayer;
    /**
     * Index 0 is the item playing now or the next to play.
     */
    private final List<PlayVoiceBean> playVoiceBeanList = new ArrayList<>();
    /**
     * The last bean started, kept so an interrupting insert or clear can remove it from the list.
     * It is never set back to null.
     */
    private PlayVoiceBean mPlayVoiceBean;


    private final Context mContext;

    private static volatile MediaPlayUtil mMediaPlayUtil;

    /**
     * Only the first caller's context is used, and the constructor keeps its application context.
     */
    public static MediaPlayUtil getInstance(Context context) {
        if (mMediaPlayUtil == null) {
            synchronized (MediaPlayUtil.class) {
                if (mMediaPlayUtil == null) {
                    mMediaPlayUtil = new MediaPlayUtil(context);
                }
            }
        }
        return mMediaPlayUtil;
    }

    public MediaPlayUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    private void initMediaPlayer() {

        //new插入音乐播放--->new插入音乐正在播放--->删除正在播放的音乐，停止播放--->下了单--->一直播放下单音乐
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // When a sound finishes, the finished head is removed and any next item is started through
        // play with a null bean. Passing isError true makes play reset the player before giving it
        // a new data source.
        mPlayer.setOnCompletionListener(player -> {
            if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                playVoiceBeanList.remove(0);
                if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                    play(mContext, null, TYPE_PLAY_ORDER, true);
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not also invoke the
        // completion listener. The failed head is dropped the same way.
        mPlayer.setOnErrorListener((player, what, extra) -> {
            if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                playVoiceBeanList.remove(0);
                if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                    play(mContext, null, TYPE_PLAY_ORDER, true);
                }
            }
            return true;
        });
    }

    /**
     * @param context 上下文
     * @param bean    语音tts
     * @param type    播放类型
     * @param isError isError  true  播放错误
     */
    public void play(Context context, PlayVoiceBean bean, int type,
                     boolean isError) {

        try {
            if (mPlayer == null) {
                initMediaPlayer();
            }
            if (type == TYPE_PLAY_CLEAR) {
                /*
                 * 如果是清除模式，清除全部语音
                 * */
                if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                    playVoiceBeanList.clear();
                }
                if (bean != null) {
                    playVoiceBeanList.add(bean);
                }
            } else {
                if (bean != null) {
                    if (type == TYPE_PLAY_INSERT) {

                        /*
                         * 如果是插入模式
                         * 往list最前面插入数据
                         * */
                        playVoiceBeanList.add(0, bean);
                    } else {

                        /*
                         * 如果是接单模式
                         * 往list 尾部 添加数据
                         * */
                        playVoiceBeanList.add(bean);
                    }
                }
            }

            /*
             * 如果是清除模式或者插入模式
             * 当前正在播放的马上停止播放掉
             * */
            if (type == TYPE_PLAY_CLEAR || type == TYPE_PLAY_INSERT) {
                // Only a sound that is actually playing is interrupted, and remove(Object) drops
                // that bean wherever it sits. Example: [A playing, B], insert C gives [C, A, B];
                // removing A leaves [C, B], then C starts below.
                if (mPlayer.isPlaying()) {
                    /*
                     * 把当前正在播放的从集合里移除，
                     * 播放完成会继续播放剩余的
                     * */
                    if (mPlayVoiceBean != null) {
                        playVoiceBeanList.remove(mPlayVoiceBean);
                    }
                    mPlayer.stop();
                    mPlayer.reset();
                }
            }

            /*
             * 如果没有播放，播放list里的数据
             * */
            if (!mPlayer.isPlaying()) {
                // On an empty list get(0) throws IndexOutOfBoundsException, which lands in the
                // catch below. For example, play(ctx, null, TYPE_PLAY_ORDER, false) with nothing
                // queued only logs and resets.
                PlayVoiceBean playVoiceBean = playVoiceBeanList.get(0);
                if (playVoiceBean != null) {
                    String playPath = playVoiceBean.getUrl();
                    int playType = playVoiceBean.getType();
                    // MediaPlayer accepts setDataSource only in its idle state, so a used player
                    // must be reset first. The very first play skips this because a new player is
                    // already idle.
                    if (isError || mPlayVoiceBean != null) {
                        mPlayer.reset();
                    }
                    Uri uri;
                    if (!StringUtils.isEmpty(playPath)) {
                        /*
                         * tts如果不为空,播放
                         * */
                        mPlayer.setDataSource(playPath);
                        // prepare() is synchronous and blocks the calling thread until the source
                        // is ready, which for a network URL can take time.
                        mPlayer.prepare();
                        mPlayer.start();
                        mPlayVoiceBean = playVoiceBean;
                    } else {

                        /*
                         * tts如果为空,判断是流水语音还是订单语音
                         * 否则结束
                         * */
                        if (playType == 1) {
                            playPath = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_new_order_notify;
                        } else if (playType == 0) {
                            playPath = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_cancel_order_notify;
                        }
                        if (!StringUtils.isEmpty(playPath)) {
                            uri = Uri.parse(playPath);
                            mPlayer.setDataSource(mContext, uri);
                            mPlayer.prepare();
                            mPlayer.start();
                            mPlayVoiceBean = playVoiceBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed item is dropped from the head and the player reset so a later call can set
            // a new source. The next item is not started here.
            e.printStackTrace();
            if (!CollectionUtils.isEmpty(playVoiceBeanList)) {
                playVoiceBeanList.remove(0);
            }
            mPlayer.reset();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mMediaPlayUtil = null;
        playVoiceBeanList.clear();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
