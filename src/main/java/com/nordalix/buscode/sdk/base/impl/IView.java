/*
 * View contract for loading state and three message kinds, shown as toasts by BaseMvpFragment.
 */
package com.nordalix.buscode.sdk.base.impl;

public interface IView {

    void showLoading();

    void hideLoading();

    void showError(String msg);

    void showDefaultMsg(String msg);

    void showMsg(String msg);

}
