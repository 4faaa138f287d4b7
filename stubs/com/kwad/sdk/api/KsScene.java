/*
 * Stand-in for com.kwad.sdk.api.KsScene (Kuaishou's ad SDK, vendor-hosted, not served): the ad position a
 * load asks for. No ad loads here, so it is not kept.
 */
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
