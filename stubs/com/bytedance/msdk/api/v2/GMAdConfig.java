/*
 * Stand-in for com.bytedance.msdk.api.v2.GMAdConfig (GroMore, ByteDance's ad mediation SDK, vendor-hosted, not
 * served): the start's settings. Starting is local work here, so the builder keeps nothing.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConfig {

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
