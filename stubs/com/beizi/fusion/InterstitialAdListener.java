/*
 * Stand-in for com.beizi.fusion.InterstitialAdListener (Beizi's ad SDK, vendor-hosted, not served): an
 * interstitial ad's events. Here only onAdFailed comes.
 */
package com.beizi.fusion;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdShown();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdClick();
}
