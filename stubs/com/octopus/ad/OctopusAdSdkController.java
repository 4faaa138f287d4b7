/*
 * Stand-in for com.octopus.ad.OctopusAdSdkController (Octopus ad SDK, vendor-hosted, not served): what the app
 * lets the SDK read on the phone.
 */
package com.octopus.ad;

public interface OctopusAdSdkController {

    boolean isCanUsePhoneState();

    String getImei();

    String getOaid();
}
