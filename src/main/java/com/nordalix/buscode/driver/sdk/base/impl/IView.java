/*
 * Contract presenters call to show or hide loading indicators and show text messages.
 */
package com.nordalix.buscode.driver.sdk.base.impl;

public interface IView {

    void showTextLoading(String msg);

    void showLoading();

    void hideLoading();

    void hideTextLoading();

    void showError(String msg);

    void showDefaultMsg(String msg);

    void showMsg(String msg);
}
