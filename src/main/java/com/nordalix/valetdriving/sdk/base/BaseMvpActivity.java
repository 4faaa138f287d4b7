/*
 * Activity base that adds a presenter and two loading dialogs on top of BaseActivity, and answers
 * the IView calls for them. createPresenter builds the presenter, which is attached to this
 * activity during onCreate and detached and released in onDestroy. The loading calls do nothing
 * while their dialog field is null.
 */
package com.nordalix.valetdriving.sdk.base;

import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.ui.view.LoadingDialog;
import com.nordalix.valetdriving.sdk.ui.view.TextLoadingDialog;
import com.nordalix.valetdriving.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>>
        extends BaseActivity implements IView {
    private LoadingDialog loadingDialog;
    private TextLoadingDialog textLoadingDialog;
    protected P presenter;

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        this.loadingDialog = new LoadingDialog(this);
        this.textLoadingDialog = new TextLoadingDialog(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void showTextLoading(String text) {
        if (this.textLoadingDialog != null) {
            this.textLoadingDialog.setContent(text);
            this.textLoadingDialog.show();
        }
    }

    @Override
    public void showLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void hideTextLoading() {
        if (this.textLoadingDialog != null) {
            this.textLoadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        // showError, showDefaultMsg and showMsg all show the message as the same short toast.
        ToastUtil.getmInstance(BaseMvpActivity.this).showShort(msg);
    }

    @Override
    public void showDefaultMsg(String msg) {
        ToastUtil.getmInstance(BaseMvpActivity.this).showShort(msg);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.getmInstance(BaseMvpActivity.this).showShort(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after BaseActivity has unregistered its listeners. The dialogs are dismissed before
        // the presenter is detached and the field is cleared.
        hideLoading();
        hideTextLoading();
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 unless a subclass overrides it; BaseNavActivity supplies its own layout.
        return 0;
    }

    protected abstract P createPresenter();
}
