/*
 * Callback that supplies the RxJava Observable a request should run.
 */
package com.nordalix.valetdriving.sdk.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    Observable<T> onObservable();
}
