/*
 * Stand-in for com.qq.e.ads.hybrid.HybridADSetting (Tencent GDT ad SDK, not served): the look of the SDK's
 * ad page; the defaults.
 */
package com.qq.e.ads.hybrid;

public class HybridADSetting {
}
