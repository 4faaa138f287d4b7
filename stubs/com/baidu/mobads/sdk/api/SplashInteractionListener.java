/*
 * Stand-in for com.baidu.mobads.sdk.api.SplashInteractionListener (Baidu's ad SDK, vendor-hosted, not served):
 * a splash ad's events. Here only onAdFailed comes.
 */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdExposed();

    void onAdDismissed();

    void onAdClick();

    void onAdSkip();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
