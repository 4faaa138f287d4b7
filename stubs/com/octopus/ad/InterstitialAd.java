/*
 * Stand-in for com.octopus.ad.InterstitialAd (Octopus ad SDK, vendor-hosted, not served): a load finds no ad
 * and tells the listener so (onAdFailedToLoad) on the main thread; with no ad it shows nothing.
 */
package com.octopus.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String adId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean inNativeBrowser) {
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(SplashAd.NO_AD);
            }
        });
    }

    public void show(Activity activity) {
    }

    /** No ad, no price */
    public int getPrice() {
        return -1;
    }

    public void sendWinNotice(int price) {
    }

    public void sendLossNotice(int price, String reason, String winBidder) {
    }

    public void destroy() {
    }
}
