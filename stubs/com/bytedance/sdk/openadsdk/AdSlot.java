/*
 * Stand-in for com.bytedance.sdk.openadsdk.AdSlot (Pangle, ByteDance's ad SDK, vendor-hosted, not served):
 * what a load asks for. No ad loads here, so the builder keeps nothing.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Builds a request that holds nothing: unlike Pangle's AdSlot, whose builder carries code id,
 * sizes and count into a load, each setter here drops its value.
 */
public class AdSlot {

    public void setAdLoadType(TTAdLoadType type) {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
