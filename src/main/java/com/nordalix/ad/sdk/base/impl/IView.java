package com.nordalix.ad.sdk.base.impl;

/**
 * Callbacks a presenter drives: show or hide plain and text loading indicators, and show error,
 * default and general messages.
 */
public interface IView {

    /**
     * 显示加载
     */
    public void showLoading();

    /**
     * 显示加载
     */
    public void showTextLoading(String text);

    /**
     * 显示提示
     */
    public void showError(String error);

    public void showDefaultMsg(String msg);

    public void showMsg(String msg);

    /**
     * 显示加载完毕
     */
    public void hideLoading();

    public void hideTextLoading();

}
