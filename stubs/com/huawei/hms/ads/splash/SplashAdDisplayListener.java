/*
 * Stand-in for com.huawei.hms.ads.splash.SplashAdDisplayListener (Huawei's HMS ads SDK, Huawei repository
 * only, not served): a shown splash ad's events, each doing nothing unless overridden.
 */
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {

    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
