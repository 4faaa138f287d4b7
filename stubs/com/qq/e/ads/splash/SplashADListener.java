/*
 * Stand-in for com.qq.e.ads.splash.SplashADListener (Tencent GDT ad SDK, not served): a splash ad's events.
 * Here only onNoAD comes.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
