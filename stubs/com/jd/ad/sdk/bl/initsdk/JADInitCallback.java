/*
 * Stand-in for com.jd.ad.sdk.bl.initsdk.JADInitCallback (JD's ad SDK, vendor-hosted, not served): the answer
 * of starting the SDK.
 */
package com.jd.ad.sdk.bl.initsdk;

public interface JADInitCallback {

    void onInitSuccess();

    void onInitFailure(int code, String msg);
}
