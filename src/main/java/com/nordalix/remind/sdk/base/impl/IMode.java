/*
 * Model contract that collects Rx Disposables and is told when its presenter detaches.
 */
package com.nordalix.remind.sdk.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {

    void addDisPosable(Disposable disposable);

    void onDetach();

}
