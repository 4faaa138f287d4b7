/*
 * Single callback whose onSelect receives a RouteStationBean.
 */
package com.nordalix.feedback.sdk.ui.impl;

import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;

/**
 * 站点选择监听
 */
public interface OnStationSelectListener {
    void onSelect(RouteStationBean stationBean);
}
