/*
 * Presenter contract bound to one IView type by attach and detach calls.
 */
package com.nordalix.bustravel.sdk.base.impl;

public interface IPresenter<V extends IView> {
    void attachView(V mRootView);

    void detachView();
}
