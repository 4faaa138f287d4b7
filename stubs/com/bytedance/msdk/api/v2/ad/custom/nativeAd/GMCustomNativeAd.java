/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): one native ad of an app's own network, with its bidding price.
 * The mediation isn't here to read them, so they are not kept.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import java.util.Map;

public abstract class GMCustomNativeAd {

    public void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) {
    }

    public void setBiddingPrice(double biddingPrice) {
    }
}
