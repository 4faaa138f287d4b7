/*
 * Adds a presenter and a loading dialog to BaseActivity's setup and implements the IView
 * callbacks, either showing the dialog or a short toast. The presenter is created and attached
 * during initComponents, so it exists before initListeners and loadData run. It is detached and
 * dropped in onDestroy.
 */
package com.nordalix.bustravel.sdk.base.activity;

import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.base.impl.IView;
import com.nordalix.bustravel.sdk.ui.view.LoadingDialog;
import com.nordalix.bustravel.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {
    private LoadingDialog loadingDialog;
    protected P presenter;

    @Override
    protected void initComponents() {
        super.initComponents();
        loadingDialog = new LoadingDialog(this);
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: a subclass must itself implement V for the presenter to receive a
            // view of the type it expects.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.getmInstance(this).showShort(msg);
    }

    @Override
    public void showDefaultMsg(String msg) {
        ToastUtil.getmInstance(this).showShort(msg);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.getmInstance(this).showShort(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so EventBus and the receiver are already unregistered when
        // the dialog is dismissed and the presenter detached.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected abstract P createPresenter();
}
