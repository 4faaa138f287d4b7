/*
 * Stand-in for com.bytedance.msdk.api.v2.slot.GMAdSlotBaiduOption (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): Baidu's settings of a load; the defaults.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
