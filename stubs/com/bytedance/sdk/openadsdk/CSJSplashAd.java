/*
 * Stand-in for com.bytedance.sdk.openadsdk.CSJSplashAd (Pangle, ByteDance's ad SDK, vendor-hosted, not
 * served): a loaded splash ad. No ad loads here, so nothing implements it.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface CSJSplashAd {

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    View getSplashView();

    Map<String, Object> getMediaExtraInfo();

    void setSplashAdListener(SplashAdListener listener);

    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}
