/*
 * A presenter for the main screen whose only job is to provide its model. It supplies MainModel to
 * BasePresenter through createModel.
 */
package com.nordalix.adclean.sdk.ui.presenter;

import com.nordalix.adclean.sdk.base.presenter.BasePresenter;
import com.nordalix.adclean.sdk.ui.contract.MainContract;
import com.nordalix.adclean.sdk.ui.model.MainModel;

public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> implements MainContract.Presenter {

    @Override
    protected MainContract.Model createModel() {
        return new MainModel();
    }
}
