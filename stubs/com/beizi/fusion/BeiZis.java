/*
 * Stand-in for com.beizi.fusion.BeiZis (Beizi's ad SDK, vendor-hosted, not served): starting the SDK is local
 * work; its ads load none here.
 */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    public static void init(Context context, String appId) {
    }
}
