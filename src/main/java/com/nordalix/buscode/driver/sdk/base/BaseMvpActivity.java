/*
 * Adds a presenter and two loading dialogs to BaseActivity and implements the view's loading and
 * message callbacks. Both are created in the setupKeyboardListener override. BaseActivity.onCreate
 * calls that override after setContentView and before initArgs and initViews, so the presenter is
 * attached before subclasses build their views. onDestroy dismisses the dialogs, runs the base
 * cleanup, then detaches and clears the presenter.
 */
package com.nordalix.buscode.driver.sdk.base;

import com.nordalix.buscode.driver.sdk.base.impl.IPresenter;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.ui.view.LoadingDialog;
import com.nordalix.buscode.driver.sdk.ui.view.TextLoadingDialog;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {

    protected P presenter;

    private LoadingDialog loadingDialog;
    private TextLoadingDialog textLoadingDialog;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupKeyboardListener() {
        super.setupKeyboardListener();

        loadingDialog = new LoadingDialog(this);
        textLoadingDialog = new TextLoadingDialog(this);

        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass must itself implement V, or the presenter holds a view
            // of the wrong type.
            presenter.attachView((V) this);
        }

    }

    @Override
    public void showTextLoading(String msg) {
        // Null when onCreate took the restart path and returned before setupKeyboardListener. In
        // that case these calls, including those made from onDestroy, do nothing.
        if (textLoadingDialog != null) {
            textLoadingDialog.setContent(msg);
            textLoadingDialog.show();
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
    public void hideTextLoading() {
        if (textLoadingDialog != null) {
            textLoadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String errMsg) {
        ToastUtil.getmInstance(this).showShort(errMsg);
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
        // Dialogs are dismissed before the window goes away, and the presenter is detached only
        // after the base cleanup.
        hideLoading();
        hideTextLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    protected abstract P createPresenter();


}
