/*
 * Presenter contract for binding and unbinding a view whose type extends IView.
 */
package com.nordalix.feedback.sdk.base.impl;

/**
 * MVP之Presenter基类接口
 */
public interface IPresenter<V extends IView> {

    void attachView(V view);

    void detachView();
}
