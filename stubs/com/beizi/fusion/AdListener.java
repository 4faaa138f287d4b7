/*
 * Stand-in for com.beizi.fusion.AdListener (Beizi's ad SDK, vendor-hosted, not served): a splash ad's events.
 * Here only onAdFailedToLoad comes.
 */
package com.beizi.fusion;

public interface AdListener {

    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
