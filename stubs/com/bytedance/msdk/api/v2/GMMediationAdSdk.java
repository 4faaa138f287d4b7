/*
 * Stand-in for com.bytedance.msdk.api.v2.GMMediationAdSdk (GroMore, ByteDance's ad mediation SDK, vendor-hosted,
 * not served): starting it is local work; its ads (GMSplashAd, GMInterstitialFullAd) load none here.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {

    public static void initialize(Context context, GMAdConfig config) {
    }
}
