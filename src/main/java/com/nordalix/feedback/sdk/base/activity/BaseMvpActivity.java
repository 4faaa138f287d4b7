/*
 * Adds a presenter and a loading dialog to BaseActivity. Both are created in initCommon after
 * initView, so views exist first, and the presenter is attached to this activity as its view. The
 * IView callbacks show or dismiss the dialog and show messages as short toasts. onDestroy hides
 * the dialog, then detaches and drops the presenter.
 */
package com.nordalix.feedback.sdk.base.activity;

import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.ui.view.LoadingDialog;
import com.nordalix.feedback.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView{
    protected P presenter;
    private LoadingDialog loadingDialog;

    protected abstract P createPresenter();

    @Override
    protected void initCommon() {
        super.initCommon();
        loadingDialog=new LoadingDialog(this);
        presenter=createPresenter();
        if (presenter!=null){
            // Unchecked cast: the concrete activity must implement V for the presenter's view
            // calls to succeed.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected int getLayoutId() {
        // onCreate passes this value straight to setContentView, so concrete screens are expected
        // to override it with a real layout.
        return 0;
    }

    @Override
    public void showLoading() {
        if (loadingDialog!=null){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null){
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
        hideLoading();
        if (presenter!=null){
            presenter.detachView();
            presenter=null;
        }
    }
}
