/*
 * Stand-in for com.jd.ad.sdk.bl.initsdk.JADPrivateController (JD's ad SDK, vendor-hosted, not served): what
 * the app lets the SDK read on the phone.
 */
package com.jd.ad.sdk.bl.initsdk;

import com.jd.ad.sdk.dl.baseinfo.JADLocation;

public interface JADPrivateController {

    boolean isCanUsePhoneState();

    boolean isCanUseLocation();

    JADLocation getLocation();

    String getImei();

    String getOaid();

    String getIP();

    boolean isCanUseIP();
}
