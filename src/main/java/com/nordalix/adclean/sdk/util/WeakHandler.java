/*
 * Sends messages to a main-looper Handler that holds its callback only through a weak reference.
 * The wrapper itself keeps the strong reference.
 */
package com.nordalix.adclean.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：内部 Handler 只弱引用回调，回调由本对象持有，持有者销毁后消息不再分发
 */
public class WeakHandler {

    private final Handler.Callback mCallback;
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        // This strong reference keeps the callback alive as long as the wrapper is reachable. Once
        // the owner drops the wrapper, only the weak reference is left.
        mCallback = callback;
        mHandler = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    /**
     * A static nested class, so it holds no hidden reference to the wrapper around it.
     */
    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            // Bound to the main looper, so messages are handled on the main thread whichever
            // thread built the wrapper.
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            // If the callback has been collected, queued messages are dropped without notice.
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
