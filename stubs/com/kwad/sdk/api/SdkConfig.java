/*
 * Stand-in for com.kwad.sdk.api.SdkConfig (Kuaishou's ad SDK, vendor-hosted, not served): the start's settings;
 * of them the stand-in keeps only the callback that hears the result.
 */
package com.kwad.sdk.api;

public class SdkConfig {

    final KsInitCallback initCallback;

    SdkConfig(KsInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public static class Builder {
        private KsInitCallback initCallback;

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder setInitCallback(KsInitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(initCallback);
        }
    }
}
