/*
 * Stand-in for com.beizi.fusion.SplashAd (Beizi's ad SDK, vendor-hosted, not served): a load finds no ad and
 * tells the listener so (onAdFailedToLoad) on the main thread; with no ad it shows nothing.
 */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(NO_AD);
            }
        });
    }

    public void show(ViewGroup container) {
    }

    /** No ad, no price */
    public int getECPM() {
        return -1;
    }

    public void reportNotShow() {
    }

    public void cancel(Context context) {
    }
}
