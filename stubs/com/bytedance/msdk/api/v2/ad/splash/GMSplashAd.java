/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.splash.GMSplashAd (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): a load finds no ad on any network and tells the callback so
 * (onSplashAdLoadFail) on the main thread. Nothing is shown, so there is no shown ad's info (null).
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd {

    private final List<String> adLoadInfoList = new ArrayList<>();

    public GMSplashAd(Activity activity, String adUnitId) {
    }

    /** No ad is shown, so it hears nothing */
    public void setAdSplashListener(GMSplashAdListener listener) {
    }

    public void loadAd(GMAdSlotSplash adSlot, final GMSplashAdLoadCallback callback) {
        adLoadInfoList.add("no ad");
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadFail(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public void showAd(ViewGroup container) {
    }

    public GMAdEcpmInfo getShowEcpm() {
        return null;
    }

    /** What each load found */
    public List<String> getAdLoadInfoList() {
        return adLoadInfoList;
    }
}
