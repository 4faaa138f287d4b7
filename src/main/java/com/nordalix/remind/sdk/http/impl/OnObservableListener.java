/*
 * Puts creation of a request's Observable behind one method that the caller invokes.
 */
package com.nordalix.remind.sdk.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    Observable<T> onObservable();
}
