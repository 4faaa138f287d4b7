/*
 * Supplies the Observable that ApiHelper.sendRequest subscribes to, built on demand.
 */
package com.nordalix.buscode.sdk.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    /**
     * 创建Observable对象
     */
    Observable<T> onObservable();
}
