/*
 * Stand-in for com.kwad.sdk.api.model.AdExposureFailedReason (Kuaishou's ad SDK, vendor-hosted, not served):
 * why a loaded ad wasn't shown (the winning price).
 */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
}
