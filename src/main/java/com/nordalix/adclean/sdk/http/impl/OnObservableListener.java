/*
 * Hands back, on request, the Observable of T that a call will subscribe to.
 */
package com.nordalix.adclean.sdk.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    Observable<T> onObservable();
}
