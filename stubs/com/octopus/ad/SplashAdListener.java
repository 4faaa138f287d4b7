/*
 * Stand-in for com.octopus.ad.SplashAdListener (Octopus ad SDK, vendor-hosted, not served): a splash ad's
 * events. Here only onAdFailedToLoad comes.
 */
package com.octopus.ad;

public interface SplashAdListener {

    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
