/*
 * Wraps a Handler bound to the main looper that reaches its callback only through a WeakReference.
 * Each send, post and remove method delegates straight to that inner handler. Posted Runnables are
 * run by Handler directly, without passing through the callback.
 */
package com.nordalix.mybus.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程的 Handler，只弱引用回调：持有者（页面）销毁后消息不再分发。
 * 回调由本对象持有；另可投递、移除 Runnable
 */
public class WeakHandler {

    /**
     * Strong reference keeps the callback reachable as long as this wrapper is; the weak one alone
     * would let it be collected early.
     */
    private final Handler.Callback mCallback;
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        // ExecHandler is static, so it holds no hidden reference to the outer object.
        mHandler = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    /** r 为 null 时不做任何事 */
    public final void removeCallbacks(Runnable r) {
        if (r != null) {
            mHandler.removeCallbacks(r);
        }
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /** token 为 null 时移除全部消息与 Runnable */
    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    public final Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public final boolean hasMessages(int what) {
        return mHandler.hasMessages(what);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            // Messages are handled on the main thread regardless of which thread builds or sends.
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            // Once the callback has been collected, messages are dropped without notice.
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
