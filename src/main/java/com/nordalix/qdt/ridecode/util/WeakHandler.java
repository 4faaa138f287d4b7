/*
 * Thin wrapper around a main-looper Handler for posting delayed tasks and removing them.
 */
package com.nordalix.qdt.ridecode.util;

import android.os.Handler;
import android.os.Looper;

/**
 * describe: 主线程 Handler，不持有外部类引用，延时任务在主线程执行
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public final void removeCallbacksAndMessages(Object token) {
        // A null token removes every pending callback and message of this handler.
        mHandler.removeCallbacksAndMessages(token);
    }
}
