/*
 * Operations a presenter calls on its view: plain and text loading indicators, plus error, default
 * and ordinary messages.
 */
package com.jalrimex.microbus.sdk.base.impl;

/**
 * View 基类
 */
public interface IView {
    void showLoading();

    void hideLoading();

    /**
     * 显示带文字的加载框
     */
    void showTextLoading(String text);

    void hideTextLoading();

    /**
     * 显示错误信息
     */
    void showError(String msg);

    /**
     * 显示默认信息
     */
    void showDefaultMsg(String msg);

    /**
     * 显示信息
     */
    void showMsg(String msg);

}
