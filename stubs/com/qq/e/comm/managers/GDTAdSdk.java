/*
 * Stand-in for com.qq.e.comm.managers.GDTAdSdk, Tencent's ad SDK (GDT, vendor-hosted, not served): starting it
 * is local work and succeeds; its ads (SplashAD, NativeExpressAD, ...) load none here.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(final OnStartListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }
}
