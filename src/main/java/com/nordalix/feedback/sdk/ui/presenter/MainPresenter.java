/*
 * Presenter for the main screen; its only logic is handing BasePresenter a MainModel through an
 * overridable factory.
 */
package com.nordalix.feedback.sdk.ui.presenter;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.ui.contract.MainContract;
import com.nordalix.feedback.sdk.ui.model.MainModel;

public class MainPresenter extends BasePresenter<IMode, MainContract.View> implements MainContract.Presenter {

    @Override
    protected IMode createModel() {
        return createMainModel();
    }

    protected MainContract.Model createMainModel() {
        return new MainModel();
    }
}
