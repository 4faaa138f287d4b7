/*
 * Stand-in for com.g.gysdk.GYManager, Getui's one-tap login SDK (not served): the carrier's one-tap login
 * isn't available here. Every call fails, on the main thread, as the SDK answers; the app then takes its
 * ordinary login.
 */
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GYManager {

    private static final GYManager INSTANCE = new GYManager();
    /** The failure's message, JSON text as the SDK's are */
    private static final String UNAVAILABLE = "{\"msg\":\"one-tap login unavailable\"}";

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GyCallBack callBack) {
        fail(callBack);
    }

    /** No pre-login has succeeded: an empty result */
    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult("", "");
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        fail(callBack);
    }

    public void cancelELogin() {
    }

    private void fail(final GyCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(new GYResponse(null, UNAVAILABLE));
            }
        });
    }
}
