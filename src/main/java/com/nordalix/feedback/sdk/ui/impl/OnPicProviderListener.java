/*
 * Callback with onImage taking a String url and no-argument onResult.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 图片结果回调
 */
public interface OnPicProviderListener {
    void onImage(String url);

    void onResult();
}
