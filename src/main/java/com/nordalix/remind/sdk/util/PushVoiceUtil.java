/*
 * Plays the system default notification sound and a short vibration for an arriving reminder,
 * through one shared instance that holds no state.
 */
package com.nordalix.remind.sdk.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * describe: 提醒到达时的提示音和振动
 */
public class PushVoiceUtil {

    private static volatile PushVoiceUtil mPushVoiceUtil;

    public static PushVoiceUtil getInstance() {
        if (mPushVoiceUtil == null) {
            synchronized (PushVoiceUtil.class) {
                if (mPushVoiceUtil == null) {
                    mPushVoiceUtil = new PushVoiceUtil();
                }
            }
        }
        return mPushVoiceUtil;
    }

    /**
     * 播放系统通知提示音
     *
     * @param isOn 语音开关，关闭时不播放
     */
    public void playSound(Context context, boolean isOn) {
        if (!isOn || context == null) {
            return;
        }
        // Uses the user's default notification sound.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        // getRingtone may return null, so the play call is guarded.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * 振动两次
     */
    public void vibrate(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // The pattern starts at once, vibrates 500 ms, pauses 300 ms, then vibrates 500 ms
            // again (1300 ms total); -1 means no repeat. The VIBRATE permission must be declared
            // in the manifest.
            vibrator.vibrate(new long[]{0, 500, 300, 500}, -1);
        }
    }
}
