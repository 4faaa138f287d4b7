/*
 * Stand-in for com.octopus.ad.OctopusAdSdkController (Octopus ad SDK, vendor-hosted, not served): what the app
 * lets the SDK read on the phone. By default it may read nothing.
 */
package com.octopus.ad;

public abstract class OctopusAdSdkController {

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getImei() {
        return null;
    }

    public abstract String getOaid();
}
