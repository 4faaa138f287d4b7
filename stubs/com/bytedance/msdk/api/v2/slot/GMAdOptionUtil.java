/*
 * Stand-in for com.bytedance.msdk.api.v2.slot.GMAdOptionUtil (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): the networks' default load settings.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {

    public static GMAdSlotBaiduOption.Builder getGMAdSlotBaiduOption() {
        return new GMAdSlotBaiduOption.Builder();
    }

    public static GMAdSlotGDTOption.Builder getGMAdSlotGDTOption() {
        return new GMAdSlotGDTOption.Builder();
    }
}
