package com.jalrimex.microbus.sdk.http.impl;

import io.reactivex.Observable;

/**
 * 生成被观察者接口
 */

public interface OnObservableListener<T> {
    /**
     * 生成被观察者
     */
    Observable<T> onObservable();

}
