/*
 * Stand-in for com.kwad.sdk.api.KsVideoPlayConfig (Kuaishou's ad SDK, vendor-hosted, not served): how an
 * interstitial ad's video plays. No ad loads here, so the builder keeps nothing.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
