/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter (GroMore,
 * ByteDance's ad mediation SDK, vendor-hosted, not served): an app's own network answering an interstitial
 * load of the mediation and showing its ad. The mediation isn't here: nothing calls load or showAd, and
 * the reports go nowhere.
 */
package com.bytedance.msdk.api.v2.ad.custom.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public abstract class GMCustomInterstitialAdapter {

    public abstract void load(Context context, GMAdSlotInterstitial adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    /** Tells the mediation an ad is there, without a bidding price */
    public final void callLoadSuccess() {
    }

    /** Tells the mediation an ad is there, at a bidding price */
    public final void callLoadSuccess(double price) {
    }

    /** Tells the mediation the ad was shown */
    public final void callInterstitialShow() {
    }

    /** Tells the mediation the ad was clicked */
    public final void callInterstitialAdClick() {
    }

    /** Tells the mediation the ad left the app */
    public final void callInterstitialAdLeftApplication() {
    }

    /** Tells the mediation the ad was closed */
    public final void callInterstitialClosed() {
    }
}
