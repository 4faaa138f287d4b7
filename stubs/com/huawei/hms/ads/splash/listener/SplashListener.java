/*
 * Stand-in for com.huawei.hms.ads.splash.listener.SplashListener (Huawei's HMS ads SDK, Huawei repository
 * only, not served): a shown splash ad's events.
 */
package com.huawei.hms.ads.splash.listener;

public interface SplashListener {

    void onAdShowStart();

    void onAdError(int errorCode);

    void onAdDismissed();
}
