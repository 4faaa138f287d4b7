/*
 * Stand-in for com.kwad.sdk.api.KsAdVideoPlayConfig (Kuaishou's ad SDK, vendor-hosted, not served): how a
 * native ad's video plays; the defaults.
 */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
