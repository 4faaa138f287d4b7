/*
 * Stand-in for com.kwad.sdk.api.KsInitCallback (Kuaishou's ad SDK, vendor-hosted, not served): how the start
 * tells its result.
 */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
