/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): the answer of a splash load. Here only onSplashAdLoadFail
 * comes.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {

    void onSplashAdLoadFail(AdError error);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
