/*
 * Presenter for the main screen with no requests of its own; it only supplies a new MainModel to
 * BasePresenter through getModel and createModel.
 */
package com.nordalix.qdt.ridecode.ui.presenter;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.presenter.BasePresenter;
import com.nordalix.qdt.ridecode.ui.contract.MainContract;
import com.nordalix.qdt.ridecode.ui.model.MainModel;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {


    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected MainContract.Model createModel() {
        return new MainModel();
    }
}
