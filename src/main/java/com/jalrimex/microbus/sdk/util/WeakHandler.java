package com.jalrimex.microbus.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，不持有外部类引用，任务在主线程执行；页面销毁时调用 removeCallbacksAndMessages(null)
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
