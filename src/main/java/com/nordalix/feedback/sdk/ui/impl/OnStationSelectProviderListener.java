/*
 * Callback with stationSelect and checkRoute, each taking one string.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 站点选择结果监听
 */
public interface OnStationSelectProviderListener {
    void stationSelect(String queryText);

    void checkRoute(String queryText);
}
