package com.nordalix.adclean.sdk.base.impl;

/**
 * BaseMvpFragment attaches in initView and detaches in onDestroyView.
 */
public interface IPresenter<V extends IView>  {
    /**
     * 设置关联view
     *
     * @param view 关联的view
     */
    void attachView(V view);

    /**
     * 设置解除关联
     */
    void detachView();
}
