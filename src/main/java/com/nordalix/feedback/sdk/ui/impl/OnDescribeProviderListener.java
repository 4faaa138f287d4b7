/*
 * Callback with one no-argument method, unBindServiceConn, returning nothing.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 描述提供者解绑服务连接监听
 */
public interface OnDescribeProviderListener {
     void unBindServiceConn();
}
