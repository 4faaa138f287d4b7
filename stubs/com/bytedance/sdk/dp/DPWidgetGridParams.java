/*
 * Stand-in for com.bytedance.sdk.dp.DPWidgetGridParams (ByteDance's short-video content SDK, vendor-hosted,
 * not served): how a grid video feed is built. The SDK isn't here to build one, so nothing is kept.
 */
package com.bytedance.sdk.dp;

public class DPWidgetGridParams {

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams adGridCodeId(String codeId) {
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String codeId) {
        return this;
    }

    public DPWidgetGridParams listener(IDPGridListener listener) {
        return this;
    }
}
