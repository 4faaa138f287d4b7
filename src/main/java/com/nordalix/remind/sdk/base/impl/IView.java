/*
 * View callbacks a presenter uses to show loading, errors and messages, and to hide loading.
 */
package com.nordalix.remind.sdk.base.impl;

public interface IView {

    void showLoading();

    void showError(String msg);

    void showMsg(String tip);

    void showDefaultMsg(String msg);

    void hideLoading();
}
