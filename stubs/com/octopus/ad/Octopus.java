/*
 * Stand-in for com.octopus.ad.Octopus (Octopus ad SDK, vendor-hosted, not served): starting the SDK is local
 * work; its ads load none here.
 */
package com.octopus.ad;

import android.content.Context;

public class Octopus {

    public static void init(Context context, String appId, OctopusAdSdkController controller) {
    }

    public static void setTimeout(int timeout) {
    }
}
