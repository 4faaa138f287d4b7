/*
 * Supplies the request Observable that ApiHelper.sendRequest schedules, retries and subscribes to.
 */
package com.nordalix.buscode.driver.sdk.http.impl;

import io.reactivex.Observable;

public interface OnObservableListener<T> {
    Observable<T> onObservable();
}
