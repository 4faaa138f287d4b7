/*
 * Presenter contract for binding to and releasing an IView implementation.
 */
package com.nordalix.buscode.sdk.base.impl;

public interface IPresenter<V extends IView> {

    void attachView(V v);

    void detachView();
}
