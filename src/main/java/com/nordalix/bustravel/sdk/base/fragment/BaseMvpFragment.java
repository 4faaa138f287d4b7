/*
 * Fragment counterpart of BaseMvpActivity. It creates the loading dialog and attaches the
 * presenter in initView, which BaseFragment calls from onViewCreated before lazy loading, so the
 * presenter is ready when lazyLoadData first runs. IView messages are shown as short toasts
 * through the host activity. The dialog and presenter are released in onDestroyView, so a
 * recreated view gets a new dialog and a new presenter.
 */
package com.nordalix.bustravel.sdk.base.fragment;

import android.view.View;

import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.base.impl.IView;
import com.nordalix.bustravel.sdk.ui.view.LoadingDialog;
import com.nordalix.bustravel.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {
    private LoadingDialog loadingDialog;

    protected P presenter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingDialog = new LoadingDialog(getActivity());
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass must implement V.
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
        ToastUtil.getmInstance(getActivity()).showShort(msg);
    }

    @Override
    public void showDefaultMsg(String msg) {
        ToastUtil.getmInstance(getActivity()).showShort(msg);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.getmInstance(getActivity()).showShort(msg);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and released before super.onDestroyView, and the presenter is
        // detached after it, so neither outlives the view.
        hideLoading();
        loadingDialog = null;
        super.onDestroyView();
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
