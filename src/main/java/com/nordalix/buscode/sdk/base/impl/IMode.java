/*
 * Model contract: takes RxJava disposables; BasePresenter calls onDetach when detaching.
 */
package com.nordalix.buscode.sdk.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {

    void addDisPosable(Disposable disPosable);

    void onDetach();
}
