/*
 * Stand-in for com.baidu.mobads.sdk.api.SplashAd (Baidu's ad SDK, vendor-hosted, not served): a load finds no
 * ad and tells the listener so (onAdFailed) on the main thread; with no ad it is never ready and shows
 * nothing.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

public class SplashAd {

    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container) {
    }

    /** No ad, no price level */
    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
    }

    public void destroy() {
    }
}
