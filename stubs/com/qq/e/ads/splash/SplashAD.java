/*
 * Stand-in for com.qq.e.ads.splash.SplashAD (Tencent GDT ad SDK, not served): a fetch finds no ad and tells
 * the listener so (onNoAD) on the main thread; with no ad there is nothing to show.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** No ad, nothing to download: it is never asked */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAdOnly() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    /** No ad was fetched: nothing to show */
    public void showAd(ViewGroup container) {
    }

    /** No ad, no price */
    public int getECPM() {
        return -1;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
