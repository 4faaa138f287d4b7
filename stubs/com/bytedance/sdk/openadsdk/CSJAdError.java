/*
 * Stand-in for com.bytedance.sdk.openadsdk.CSJAdError (Pangle, ByteDance's ad SDK, vendor-hosted, not served):
 * why no splash ad came.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
