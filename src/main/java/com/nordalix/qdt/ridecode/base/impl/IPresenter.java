/*
 * Presenter contract: attach a view of type V, later detach it.
 */
package com.nordalix.qdt.ridecode.base.impl;

public interface IPresenter<V extends IView> {
    void attachView(V view);
    void detachView();
}
