/*
 * Stand-in for com.jd.ad.sdk.dl.baseinfo.JADLocation (JD's ad SDK, vendor-hosted, not served): a location the
 * app may give the SDK; the app gives an empty one.
 */
package com.jd.ad.sdk.dl.baseinfo;

public class JADLocation {
}
