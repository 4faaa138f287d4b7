package com.nordalix.qdt.ridecode.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    /**
     * Implementations build and return the request Observable to be subscribed.
     */
    Observable<T> onObservable();
}
