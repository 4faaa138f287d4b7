package com.nordalix.qdt.ridecode.base.impl;

/**
 * These are the callbacks a presenter uses to drive loading and message display.
 */
public interface IView {
    //显示加载框
    void showLoading();

    //隐藏加载框
    void hideLoading();

    /**
     * 显示错误信息
     * @param msg
     */
    void showError(String msg);

    void  showDefaultMsg(String msg);

    /**
     * 显示信息
     * @param msg
     */
    void showMsg(String msg);
}
