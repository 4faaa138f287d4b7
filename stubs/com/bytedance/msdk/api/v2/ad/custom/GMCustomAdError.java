/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): why a custom network adapter has no ad.
 */
package com.bytedance.msdk.api.v2.ad.custom;

public class GMCustomAdError {

    private final int code;
    private final String message;

    public GMCustomAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
