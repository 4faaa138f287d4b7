/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdLoadType (Pangle, ByteDance's ad SDK, vendor-hosted, not
 * served): whether a load is a preload.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
