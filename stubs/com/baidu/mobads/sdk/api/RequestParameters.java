/*
 * Stand-in for com.baidu.mobads.sdk.api.RequestParameters (Baidu's ad SDK, vendor-hosted, not served): what a
 * load asks for. No ad loads here, so the builder keeps nothing.
 */
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {
        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
