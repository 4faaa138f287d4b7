/*
 * Wraps a Handler bound to the main looper, so posted and delayed tasks run on the UI thread.
 */
package com.nordalix.buscode.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，用于延时任务
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * A null token removes every pending callback and message on this handler.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
