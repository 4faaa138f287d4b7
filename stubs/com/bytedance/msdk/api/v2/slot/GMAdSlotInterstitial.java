/*
 * Stand-in for com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): what an interstitial load asks of a custom network adapter.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial {
}
