/*
 * Stand-in for com.bytedance.msdk.api.v2.slot.GMAdSlotNative (GroMore, ByteDance's ad mediation SDK,
 * vendor-hosted, not served): what a native load asks of a custom network adapter: how many ads, and extra
 * parameters.
 */
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotNative {

    private final int adCount;
    private final Map<String, Object> params;

    public GMAdSlotNative(int adCount, Map<String, Object> params) {
        this.adCount = adCount;
        this.params = params;
    }

    public int getAdCount() {
        return adCount;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
