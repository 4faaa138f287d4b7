/*
 * Base model for this SDK. It lends out the shared ApiHelper and keeps request subscriptions in a
 * CompositeDisposable created on first use. onDetach disposes all of them at once.
 */
package com.nordalix.buscode.driver.sdk.base.presenter;

import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.http.helper.ApiHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Model 基类：提供 ApiHelper，保存请求的订阅，onDetach 时全部取消
 */
public class BaseModel implements IMode {

    private CompositeDisposable mCompositeDisposable;

    protected ApiHelper getApiHelper() {
        return ApiHelper.getInstance();
    }

    @Override
    public void addDisPosable(Disposable disposable) {
        // Built on the first add and again after onDetach sets it to null, so adding still works
        // after detaching.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // A null disposable is ignored.
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDetach() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription. Nulling the field makes the next add create
            // a new container.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
