/*
 * Stand-in for com.huawei.hms.ads.AdListener (Huawei's HMS ads SDK, Huawei repository only, not served): an
 * interstitial ad's events, each doing nothing unless overridden. Here only onAdFailed comes.
 */
package com.huawei.hms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLeave() {
    }

    public void onAdClosed() {
    }
}
