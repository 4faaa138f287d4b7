/*
 * Stand-in for com.baidu.mobads.sdk.api.BDAdConfig (Baidu's ad SDK, vendor-hosted, not served): the SDK's
 * start-up settings; starting it is local work, and its ads load none here.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }

    public void init() {
    }
}
