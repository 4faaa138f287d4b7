/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk (Pangle, ByteDance's ad SDK, vendor-hosted, not served):
 * the way to its ad manager, whose loads find no ad here.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
