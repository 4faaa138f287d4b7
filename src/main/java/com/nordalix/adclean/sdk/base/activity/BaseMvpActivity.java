/*
 * Generic MVP base activity that binds a presenter P to this activity as its view V and answers
 * the IView calls with a loading dialog and short toasts. The dialog and presenter are created in
 * initComponents, after the subclass's initView has run, and both are released in onDestroy. The
 * default layout id here is 0.
 */
package com.nordalix.adclean.sdk.base.activity;

import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.base.impl.IView;
import com.nordalix.adclean.sdk.ui.view.LoadingDialog;
import com.nordalix.adclean.sdk.util.ToastUtil;

/**
 * MVP中activity基类
 */

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {
    protected P presenter;
    private LoadingDialog loadingDialog;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        loadingDialog = new LoadingDialog(this);

        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast relies on the concrete subclass implementing V; a null presenter
            // simply skips attachment.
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
        // A dialog that is still showing is dismissed, and the presenter is detached and dropped
        // so it keeps no reference to this activity.
        hideLoading();
        //MVP View 销毁
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }


    /**
     * Called once per creation from initComponents; returning null skips both attach and detach.
     */
    protected abstract P createPresenter();
}
