/*
 * Stand-in for com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig (GroMore, ByteDance's ad
 * mediation SDK, vendor-hosted, not served): the mediation's settings for one custom network ad position.
 */
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomServiceConfig {
}
