/*
 * Model contract that collects Disposables and is told when its presenter detaches.
 */
package com.nordalix.feedback.sdk.base.impl;

import io.reactivex.disposables.Disposable;

/**
 * MVP之Mode的基类接口
 */
public interface IMode {
    //添加Disposable
    void addDisPosable(Disposable disposable);

    void onDetach();
}
