/*
 * Model contract: it holds Disposables and is told when its presenter detaches.
 */
package com.nordalix.valetdriving.sdk.base.impl;

import io.reactivex.disposables.Disposable;

/**
 * @description :数据操作基类
 */

public interface IMode {

    void addDisPosable(Disposable disposable);
    void onDetach();
}
