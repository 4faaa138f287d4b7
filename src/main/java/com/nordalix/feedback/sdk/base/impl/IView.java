/*
 * View contract for a loading indicator and three kinds of string message.
 */
package com.nordalix.feedback.sdk.base.impl;

/**
 * MVP之View的基类接口
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showDefaultMsg(String msg);

    void showError(String msg);

    void showMsg(String msg);
}
