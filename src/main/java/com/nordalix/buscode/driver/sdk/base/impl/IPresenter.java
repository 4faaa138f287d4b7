/*
 * Presenter contract for one IView; BaseMvpFragment attaches in initViews and detaches in
 * onDestroyView.
 */
package com.nordalix.buscode.driver.sdk.base.impl;

public interface IPresenter<V extends IView> {

    /**
     * 绑定view
     */
    void attachView(V view);


    void detachView();
}
