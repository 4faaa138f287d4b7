/*
 * Model contract: gathers RxJava disposables and is told when its presenter detaches.
 */
package com.nordalix.ad.sdk.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {

    void addDisPosable(Disposable disposable);

    void onDetach();
}
