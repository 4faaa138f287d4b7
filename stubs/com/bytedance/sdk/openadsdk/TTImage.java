/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTImage (Pangle, ByteDance's ad SDK, vendor-hosted, not served): an
 * image of a native ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    String getImageUrl();
}
