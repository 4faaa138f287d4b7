/*
 * Single callback that passes a query string to onResult.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 线路搜索结果监听
 */
public interface OnRouteSearchProviderListener {
    void onResult(String queryText);
}
