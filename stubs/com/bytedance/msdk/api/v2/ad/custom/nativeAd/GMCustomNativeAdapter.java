/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): an app's own network answering a native load of the mediation.
 * The mediation isn't here: nothing calls load, and the reports go nowhere.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;

public abstract class GMCustomNativeAdapter {

    public abstract void load(Context context, GMAdSlotNative adSlot, GMCustomServiceConfig serviceConfig);

    public final void callLoadSuccess(List<? extends GMCustomNativeAd> ads) {
    }

    public final void callLoadFail(GMCustomAdError error) {
    }
}
