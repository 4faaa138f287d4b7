/*
 * Supplies the Observable that performs one request.
 */
package com.nordalix.common.sdk.http.impl;

import io.reactivex.Observable;

/**
 * 提供网络请求的 Observable
 */
public interface OnObservableListener<T> {
    Observable<T> onObservable();
}
