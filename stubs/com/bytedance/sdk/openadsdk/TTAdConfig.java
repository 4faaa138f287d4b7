/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdConfig (Pangle, ByteDance's ad SDK, vendor-hosted, not served):
 * the start's settings. Starting is local work here, so the builder keeps nothing.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
