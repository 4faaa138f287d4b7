/*
 * Stand-in for com.huawei.hms.ads.AdParam (Huawei's HMS ads SDK, Huawei repository only, not served): what a
 * load asks for. No ad loads here, so the builder keeps nothing.
 */
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public Builder setTMax(int tMax) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
