/*
 * Adds a presenter and a loading dialog to BaseActivity for MVP pages. initPage creates both after
 * the base views and attaches the presenter to this activity. onDestroy dismisses the dialog, then
 * detaches and drops the presenter. The IView message methods show short toasts.
 */
package com.nordalix.remind.sdk.base.activity;

import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.ui.view.LoadingDialog;
import com.nordalix.remind.sdk.util.ToastUtil;

/**
 * Mvp base activity
 */
public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>>
        extends BaseActivity implements IView {


    protected P presenter;
    /**
     * 加载动画
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initPage() {
        super.initPage();
        // 初始化loading
        loadingDialog = new LoadingDialog(this);
        // 构建presenter
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast holds only if the concrete subclass implements V.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 生成Presenter的方法
     */
    protected abstract P createPresenter();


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
    public void showError(String error) {
        // Toasts here use the activity as context, not the application context.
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
        // If onCreate took the relaunch path, initPage never ran, so the dialog and presenter are
        // still null and both null checks skip them.
        hideLoading();
        //释放presenter
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

    }
}
