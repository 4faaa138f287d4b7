/*
 * Stand-in for com.octopus.ad.SplashAd (Octopus ad SDK, vendor-hosted, not served): the load starts when it is
 * made, finds no ad and tells the listener so (onAdFailedToLoad) on the main thread; with no ad it shows
 * nothing.
 */
package com.octopus.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    public SplashAd(Context context, String adId, final SplashAdListener listener) {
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

    public void openAdInNativeBrowser(boolean inNativeBrowser) {
    }

    public void showAd(ViewGroup container) {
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
