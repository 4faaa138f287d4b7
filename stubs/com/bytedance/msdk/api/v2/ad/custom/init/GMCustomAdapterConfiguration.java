/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): the start-up of an app's own (custom) network in the mediation.
 * The mediation isn't here: nothing starts it, and its report goes nowhere.
 */
package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.Map;

public abstract class GMCustomAdapterConfiguration {

    public abstract void initializeADN(Context context, GMCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getAdapterSdkVersion();

    public abstract String getNetworkSdkVersion();

    /** Tells the mediation the network has started */
    public final void callInitSuccess() {
    }
}
