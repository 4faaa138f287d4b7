/*
 * Contract that takes RxJava disposables and has an onDetach teardown hook.
 */
package com.nordalix.bustravel.sdk.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {

    void addDisPosable(Disposable disposable);

    void onDetach();
}
