/*
 * Stand-in for com.jd.ad.sdk.dl.model.JADSlot (JD's ad SDK, vendor-hosted, not served): what a load asks for.
 * No ad loads here, so the builder keeps nothing.
 */
package com.jd.ad.sdk.dl.model;

public class JADSlot {

    public static class Builder {
        public Builder setSlotID(String slotId) {
            return this;
        }

        public Builder setSize(float width, float height) {
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            return this;
        }

        public Builder setSkipButtonHidden(boolean hidden) {
            return this;
        }

        public JADSlot build() {
            return new JADSlot();
        }
    }
}
