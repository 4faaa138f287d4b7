/*
 * Model contract: collects RxJava Disposables and gets onDetach when BasePresenter.detachView
 * runs.
 */
package com.nordalix.buscode.driver.sdk.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {

    void onDetach();

    void addDisPosable(Disposable disposable);
}
