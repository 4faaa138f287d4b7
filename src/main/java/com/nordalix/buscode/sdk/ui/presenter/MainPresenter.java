/*
 * Presenter for the main screen that adds no requests of its own; it only supplies a MainModel
 * through the createModel hook that getModel returns.
 */
package com.nordalix.buscode.sdk.ui.presenter;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.sdk.ui.contract.MainContract;
import com.nordalix.buscode.sdk.ui.model.MainModel;

public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> implements MainContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }
    protected MainContract.Model createModel() {
        return new MainModel();
    }
}
