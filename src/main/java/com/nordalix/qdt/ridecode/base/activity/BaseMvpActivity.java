/*
 * MVP base activity that creates its presenter and a loading dialog after the base class has built
 * the views, attaching itself as the presenter's view. The IView callbacks show or dismiss the
 * dialog or show short toasts, and onDestroy dismisses the dialog and detaches the presenter.
 */
package com.nordalix.qdt.ridecode.base.activity;

import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.ui.view.LoadingDialog;
import com.nordalix.qdt.ridecode.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView{
    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void initCommon() {
        super.initCommon();

        loadingDialog = new LoadingDialog(this);
        // createPresenter may return null; the unchecked cast to V relies on the subclass also
        // implementing V.
        presenter = createPresenter();
        if (presenter != null){
            presenter.attachView((V)this);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)loadingDialog.dismiss();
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
        hideLoading();
        // Nulling the field after detachView drops this activity's reference to the presenter.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    protected abstract P createPresenter();

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
