/*
 * Stand-in for com.beizi.fusion.InterstitialAd (Beizi's ad SDK, vendor-hosted, not served): a load finds no ad
 * and tells the listener so (onAdFailed) on the main thread; with no ad it shows nothing.
 */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String adUnitId, InterstitialAdListener listener, long timeout, int type) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(SplashAd.NO_AD);
            }
        });
    }

    public void showAd(Activity activity) {
    }

    /** No ad, no price */
    public int getECPM() {
        return -1;
    }

    public void destroy() {
    }
}
