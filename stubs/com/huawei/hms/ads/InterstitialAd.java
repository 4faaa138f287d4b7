/*
 * Stand-in for com.huawei.hms.ads.InterstitialAd (Huawei's HMS ads SDK, Huawei repository only, not served): a
 * load finds no ad and tells the listener so (onAdFailed) on the main thread; with no ad it is never loaded
 * and shows nothing.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdId(String adId) {
    }

    public void loadAd(AdParam param) {
        final AdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdFailed(NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** No ad, no price */
    public BiddingInfo getBiddingInfo() {
        return null;
    }

    public void show(Activity activity) {
    }
}
