/*
 * Stand-in for com.jd.ad.sdk.splash.JADSplashListener (JD's ad SDK, vendor-hosted, not served): a splash ad's
 * events. Here only onLoadFailure comes.
 */
package com.jd.ad.sdk.splash;

import android.view.View;

public interface JADSplashListener {

    void onLoadSuccess();

    void onLoadFailure(int code, String error);

    void onRenderSuccess(View view);

    void onRenderFailure(int code, String error);

    void onExposure();

    void onClick();

    void onClose();
}
