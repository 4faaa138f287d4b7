package com.nordalix.valetdriving.sdk.util.dialog;

/**
 * description: 弹出框交互接口
 */
public interface DialogListener {

    /**
     * 显示弹出框
     */
    void show();

    /**
     * 删除弹出框
     * @param establish 是否确定
     */
    void dismiss(boolean establish);

    /**
     * 设置弹出框显示回调
     * @param onShowListener
     */
    void setOnShowListener(OnShowListener onShowListener);

    /**
     * 设置弹出框删除回调
     * @param onDismissListener
     */
    void setOnDismissListener(OnDismissListener onDismissListener);

    /**
     * Reports whether this dialog may be shown right now; each implementation decides the
     * condition.
     */
    boolean isCanShow();

}
