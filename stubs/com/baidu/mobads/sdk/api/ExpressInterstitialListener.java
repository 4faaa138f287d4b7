/*
 * Stand-in for com.baidu.mobads.sdk.api.ExpressInterstitialListener (Baidu's ad SDK, vendor-hosted, not
 * served): an interstitial ad's events. Here only onNoAd comes.
 */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {

    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onNoAd(int code, String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onLpClosed();
}
