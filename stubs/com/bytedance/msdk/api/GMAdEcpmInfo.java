/*
 * Stand-in for com.bytedance.msdk.api.GMAdEcpmInfo (GroMore, ByteDance's ad mediation SDK, vendor-hosted, not
 * served): which network's ad was shown and at what price. No ad is shown here, so none is given.
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {

    private final String adNetworkRitId;
    private final String adnName;
    private final String preEcpm;

    public GMAdEcpmInfo(String adNetworkRitId, String adnName, String preEcpm) {
        this.adNetworkRitId = adNetworkRitId;
        this.adnName = adnName;
        this.preEcpm = preEcpm;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
