package com.nordalix.valetdriving.sdk.util.dialog;

/**
 * description:弹出框删除回调
 */
public interface OnDismissListener {
    /**
     * 弹出框删除回调
     * @param establish 是否确定
     */
    void onDismiss(boolean establish);
}
