/*
 * Presenter contract that binds one IView-typed view with attachView and releases it with
 * detachView.
 */
package com.nordalix.remind.sdk.base.impl;

public interface IPresenter<V extends IView> {

    void attachView(V view);

    void  detachView();

}
