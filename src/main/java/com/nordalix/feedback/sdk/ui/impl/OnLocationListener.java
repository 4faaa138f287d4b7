/*
 * Single callback that receives an AMapLocation through onLocation.
 */
package com.nordalix.feedback.sdk.ui.impl;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果回调
 */
public interface OnLocationListener {
    void onLocation(AMapLocation location);
}
