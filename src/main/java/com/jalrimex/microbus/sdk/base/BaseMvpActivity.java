/*
 * MVP activity base that adds a presenter and two loading dialogs to BaseActivity's setup. Both
 * dialogs and the presenter are created in the initSoftInputListener step, which runs in onCreate
 * before initExtras, initViews and initListeners, so those hooks can already use them. The IView
 * display methods map to dialog show or dismiss and to short toasts. On destroy the presenter is
 * detached and dropped.
 */
package com.jalrimex.microbus.sdk.base;

import com.jalrimex.microbus.sdk.base.impl.IPresenter;
import com.jalrimex.microbus.sdk.base.impl.IView;
import com.jalrimex.microbus.sdk.ui.view.LoadingDialog;
import com.jalrimex.microbus.sdk.ui.view.TextLoadingDialog;
import com.jalrimex.microbus.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {

    /**
     * Null before onCreate and after onDestroy; also null whenever createPresenter returns null.
     */
    protected P presenter;
    private LoadingDialog loadingDialog;
    private TextLoadingDialog textLoadingDialog;

    @Override
    protected void initSoftInputListener() {
        // super runs first so the keyboard listener is registered before the presenter attaches.
        super.initSoftInputListener();
        loadingDialog = new LoadingDialog(this);
        textLoadingDialog = new TextLoadingDialog(this);
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked at runtime because of erasure, so a subclass must itself
            // implement the V it declares.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns zero here; concrete subclasses supply the real layout for setContentView.
        return 0;
    }

    protected abstract P createPresenter();

    @Override
    public void showTextLoading(String content) {
        // The null checks cover calls made before onCreate has built the dialogs.
        if (textLoadingDialog != null) {
            textLoadingDialog.setContent(content);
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
    public void showError(String error) {
        // These toasts use the activity as context, whereas BaseActivity's showToast passes the
        // application context.
        ToastUtil.getmInstance(this).showShort(error);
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
        if (presenter != null) {
            // Detach comes after super.onDestroy, so EventBus is already unregistered when the
            // presenter lets go of the view.
            presenter.detachView();
            presenter = null;
        }
    }
}
