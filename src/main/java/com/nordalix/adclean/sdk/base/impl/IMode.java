package com.nordalix.adclean.sdk.base.impl;

import io.reactivex.disposables.Disposable;

/**
 * BasePresenter.detachView calls onDetach after clearing its own disposables.
 */
public interface IMode {
    /**
     * detach 中销毁操作
     */
    void onDetach();


    /**
     * 添加到disPose中统一管理
     * @param disposable 需要管理的 Disposable
     */
    void addDisPosable(Disposable disposable);
}
