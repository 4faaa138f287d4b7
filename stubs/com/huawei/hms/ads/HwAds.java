/*
 * Stand-in for com.huawei.hms.ads.HwAds (Huawei's HMS ads SDK, Huawei repository only, not served): starting
 * the SDK is local work; its ads load none here.
 */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    public static void init(Context context) {
    }
}
