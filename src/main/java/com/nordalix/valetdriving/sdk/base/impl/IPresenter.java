package com.nordalix.valetdriving.sdk.base.impl;

/**
 * description: presenter 接口
 */

public interface IPresenter<V extends IView> {

    /**
     * 绑定 View对象
     * @param view
     */
    void attachView(V view);

    /**
     * 解绑 View对象
     */
    void detachView();

}
