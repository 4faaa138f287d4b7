/*
 * Stand-in for com.huawei.hms.ads.splash.SplashAd (Huawei's HMS ads SDK, Huawei repository only, not served):
 * a load finds no ad and tells the listener so (onAdFailed) on the main thread; with no ad it is never loaded
 * and its view stays empty.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

public class SplashAd {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    private final SplashView splashView;

    public SplashAd(Context context) {
        splashView = new SplashView(context);
    }

    public void setAudioFocusType(int type) {
    }

    /** No ad is shown, so it hears nothing */
    public void setSplashListener(SplashListener listener) {
    }

    public void setAdParam(String adId, int orientation, AdParam param) {
    }

    public void loadAd(final SplashLoadListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public SplashView getSplashView() {
        return splashView;
    }

    public void showAd(boolean show) {
    }

    /** No ad, no price */
    public BiddingInfo getBiddingInfo() {
        return null;
    }
}
