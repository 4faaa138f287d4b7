/*
 * View contract for showing and hiding loading, plus message and error text.
 */
package com.nordalix.bustravel.sdk.base.impl;

public interface IView {

    void showLoading();

    void hideLoading();

    void showMsg(String msg);

    void showDefaultMsg(String msg);

    void showError(String msg);
}
