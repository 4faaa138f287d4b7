/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdDislike (Pangle, ByteDance's ad SDK, vendor-hosted, not
 * served): the "not interested" choice on an ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
