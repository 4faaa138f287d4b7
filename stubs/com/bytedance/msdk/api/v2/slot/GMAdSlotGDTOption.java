/*
 * Stand-in for com.bytedance.msdk.api.v2.slot.GMAdSlotGDTOption (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): Tencent GDT's settings of a load; the defaults.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
