/*
 * Presenter for the main screen that only supplies a MainModel through the createModel hook and
 * adds no requests of its own.
 */
package com.nordalix.bustravel.sdk.ui.presenter;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.presenter.BasePresenter;
import com.nordalix.bustravel.sdk.ui.contract.MainContract;
import com.nordalix.bustravel.sdk.ui.model.MainModel;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected MainContract.Model createModel() {
        return new MainModel();
    }
}
