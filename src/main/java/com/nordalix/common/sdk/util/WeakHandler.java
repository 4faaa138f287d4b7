/*
 * Posts delayed runnables to the main thread through a Handler on the main looper; passing null to
 * removeCallbacksAndMessages cancels everything still pending.
 */
package com.nordalix.common.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler；持有者在 onDestroy 中调用 removeCallbacksAndMessages(null)，延时任务不会在页面销毁后执行
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
