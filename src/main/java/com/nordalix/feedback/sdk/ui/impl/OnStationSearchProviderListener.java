/*
 * Callback with stationSelect and checkRoute, each taking one string.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 站点搜索结果监听
 */
public interface OnStationSearchProviderListener {
    void stationSelect(String queryText);

    void checkRoute(String queryText);
}
