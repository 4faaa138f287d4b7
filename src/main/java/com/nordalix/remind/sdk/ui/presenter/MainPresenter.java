/*
 * Presenter for the main screen that only supplies its model: getModel returns a new MainModel
 * from createModel, and no requests are made here.
 */
package com.nordalix.remind.sdk.ui.presenter;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.presenter.BasePresenter;
import com.nordalix.remind.sdk.ui.contract.MainContract;
import com.nordalix.remind.sdk.ui.model.MainModel;

public class MainPresenter extends BasePresenter<IMode, MainContract.View> implements MainContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected MainContract.Model createModel() {
        return new MainModel();
    }
}
