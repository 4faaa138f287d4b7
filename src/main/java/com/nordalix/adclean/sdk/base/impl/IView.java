package com.nordalix.adclean.sdk.base.impl;

/**
 * BaseMvpFragment shows a loading dialog and sends all three message kinds as short toasts.
 */
public interface IView {

    /**
     * 加载过程显示
     */
    public void showLoading();

    /**
     * 隐藏加载过程
     */
    public void hideLoading();

    /**
     * 显示错误信息
     *
     * @param msg 信息
     */
    public void showError(String msg);

    /**
     * 显示默认信息
     *
     * @param msg 信息
     */
    public void showDefaultMsg(String msg);

    /**
     * 显示信息
     *
     * @param msg 信息
     */
    public void showMsg(String msg);
}
