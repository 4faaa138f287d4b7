/*
 * Stand-in for com.octopus.ad.InterstitialAdListener (Octopus ad SDK, vendor-hosted, not served): an
 * interstitial ad's events. Here only onAdFailedToLoad comes.
 */
package com.octopus.ad;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
