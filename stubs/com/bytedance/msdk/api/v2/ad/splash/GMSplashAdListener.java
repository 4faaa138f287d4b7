/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener (GroMore, ByteDance's ad mediation
 * SDK, vendor-hosted, not served): a shown splash ad's events.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdListener {

    void onAdClicked();

    void onAdShow();

    void onAdShowFail(AdError error);

    void onAdSkip();

    void onAdDismiss();
}
