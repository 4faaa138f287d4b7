/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig (GroMore, ByteDance's ad mediation
 * SDK, vendor-hosted, not served): the mediation's settings for starting a custom network.
 */
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomInitConfig {
}
