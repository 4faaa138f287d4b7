package com.nordalix.valetdriving.sdk.util.dialog;

/**
 * description:弹出框显示回调
 */
public interface OnShowListener {
    /**
     * 弹出显示回调
     */
    void onShow();
}
