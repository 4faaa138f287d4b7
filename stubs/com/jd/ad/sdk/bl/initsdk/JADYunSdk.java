/*
 * Stand-in for com.jd.ad.sdk.bl.initsdk.JADYunSdk (JD's ad SDK, vendor-hosted, not served): starting the SDK
 * is local work and succeeds (on the main thread); its ads load none here.
 */
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JADYunSdk {

    public static void asyncInit(Context context, JADYunSdkConfig config, final JADInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }
}
