/*
 * Presenter contract: binds to a view of type V and releases it.
 */
package com.nordalix.ad.sdk.base.impl;

public interface IPresenter<V extends IView> {

    /**
     * 依附View
     */
    void attachView(V mvpView);

    /**
     * 脱离View
     */
    void detachView();

}
