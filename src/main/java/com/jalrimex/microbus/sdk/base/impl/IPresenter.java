package com.jalrimex.microbus.sdk.base.impl;

/**
 * <pre>
 *     desc   : Presenter 的基类
 *              主要包含对 View 的 attach、detach 方法
 * </pre>
 */

public interface IPresenter<V extends IView> {

    /**
     * presenter 绑定 view
     */
    void attachView(V view);

    /**
     * Counterpart of attachView; BaseMvpFragment calls it from onDestroyView.
     */
    void detachView();
}
