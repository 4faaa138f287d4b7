/*
 * Model contract: collects RxJava Disposables and is told on detach.
 */
package com.nordalix.qdt.ridecode.base.impl;

import io.reactivex.disposables.Disposable;

public interface IMode {
    void addDisPosable(Disposable disposable);

    void onDetach();
}
