/*
 * Stand-in for com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig (JD's ad SDK, vendor-hosted, not served): the SDK's
 * start-up settings; the builder keeps nothing, starting is local work here.
 */
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setPrivateController(JADPrivateController controller) {
            return this;
        }

        public Builder setSupportMultiProcess(boolean support) {
            return this;
        }

        public JADYunSdkConfig build() {
            return new JADYunSdkConfig();
        }
    }
}
