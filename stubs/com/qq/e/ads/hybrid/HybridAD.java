/*
 * Stand-in for com.qq.e.ads.hybrid.HybridAD (Tencent GDT ad SDK, not served): the SDK's own page for an ad's
 * link. It isn't here: loading a link tells the listener of the error (onError) on the main thread.
 */
package com.qq.e.ads.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class HybridAD {

    private final HybridADListener listener;

    public HybridAD(Context context, HybridADSetting setting, HybridADListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }
}
