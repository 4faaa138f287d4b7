/*
 * Stand-in for com.huawei.hms.ads.splash.listener.SplashLoadListener (Huawei's HMS ads SDK, Huawei repository
 * only, not served): the answer of a splash ad load. Here only onAdFailed comes.
 */
package com.huawei.hms.ads.splash.listener;

public interface SplashLoadListener {

    void onAdLoaded();

    void onAdFailed(int errorCode);
}
