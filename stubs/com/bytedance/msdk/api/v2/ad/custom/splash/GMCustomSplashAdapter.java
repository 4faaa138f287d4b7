/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): an app's own network answering a splash load of the mediation
 * and showing its ad. The mediation isn't here: nothing calls load or showAd, and the reports go nowhere.
 */
package com.bytedance.msdk.api.v2.ad.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public abstract class GMCustomSplashAdapter {

    public abstract void load(Context context, GMAdSlotSplash adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(ViewGroup container);

    /** Tells the mediation an ad is there, without a bidding price */
    public final void callLoadSuccess() {
    }

    /** Tells the mediation an ad is there, at a bidding price */
    public final void callLoadSuccess(double price) {
    }

    /** Tells the mediation the ad was shown */
    public final void callSplashAdShow() {
    }

    /** Tells the mediation the ad was clicked */
    public final void callSplashAdClicked() {
    }

    /** Tells the mediation the ad was skipped */
    public final void callSplashAdSkip() {
    }

    /** Tells the mediation the ad was dismissed */
    public final void callSplashAdDismiss() {
    }
}
