/*
 * Screen contract a presenter drives: two loading indicators and three toast-style messages.
 */
package com.nordalix.valetdriving.sdk.base.impl;

/**
 * description: 基类 View
 */

public interface IView  {

    void showTextLoading(String msg);

    void showLoading();

    void hideLoading();

    void hideTextLoading();

    void showError(String msg);

    void showDefaultMsg(String msg);

    void showMsg(String msg);

}
