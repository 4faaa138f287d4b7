/*
 * Stand-in for com.jd.ad.sdk.splash.JADSplash (JD's ad SDK, vendor-hosted, not served): a load finds no ad and
 * tells the listener so (onLoadFailure) on the main thread.
 */
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.dl.model.JADSlot;

public class JADSplash {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    /** What the SDK tells of a loaded ad */
    public static class JADExtra {
        private final int price;

        JADExtra(int price) {
            this.price = price;
        }

        public int getPrice() {
            return price;
        }
    }

    public JADSplash(Context context, JADSlot slot) {
    }

    public void loadAd(final JADSplashListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFailure(NO_AD, "no ad");
            }
        });
    }

    /** No ad, nothing to tell */
    public JADExtra getJADExtra() {
        return null;
    }

    public void destroy() {
    }
}
