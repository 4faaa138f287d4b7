/*
 * Stand-in for com.kwad.sdk.api.KsImage (Kuaishou's ad SDK, vendor-hosted, not served): an image of a native
 * ad.
 */
package com.kwad.sdk.api;

public interface KsImage {

    boolean isValid();

    String getImageUrl();
}
