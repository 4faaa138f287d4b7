/*
 * Adds a presenter and loading dialog to the base screen: init creates the dialog, obtains the
 * presenter and attaches this activity as its view. The IView methods show or dismiss the dialog
 * and show short toasts. onDestroy hides the dialog, then detaches and drops the presenter.
 */
package com.nordalix.buscode.sdk.base.activity;

import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.ui.view.LoadingDialog;
import com.nordalix.buscode.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>>
        extends BaseActivity implements IView{

    protected P presenter;

    private LoadingDialog loadingDialog;

    @Override
    protected void init() {
        super.init();
        loadingDialog = new LoadingDialog(this);

        presenter = createPresenter();
        if (null != presenter){
            // Unchecked cast, so the subclass must itself implement V.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 unless a subclass overrides it with a real layout id.
        return 0;
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog){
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
    public void showMsg(String message) {
        ToastUtil.getmInstance(this).showShort(message);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown runs.
        hideLoading();
        super.onDestroy();
        if (null != presenter){
            presenter.detachView();
            presenter = null;
        }
    }
}
