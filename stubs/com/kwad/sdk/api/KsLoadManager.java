/*
 * Stand-in for com.kwad.sdk.api.KsLoadManager (Kuaishou's ad SDK, vendor-hosted, not served): the ad loader
 * and the listeners of its loads. KsAdSDK gives one that finds no ad and calls onError on the main thread.
 */
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

    void loadInterstitialAd(KsScene scene, InterstitialAdListener listener);
}
