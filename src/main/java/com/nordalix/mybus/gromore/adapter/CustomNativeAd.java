package com.nordalix.mybus.gromore.adapter;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;

/**
 * 自定义自己的自渲染广告
 */
public class CustomNativeAd extends GMCustomNativeAd {

}
