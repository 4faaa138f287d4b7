/*
 * MVP base fragment. In initView it builds a loading dialog, asks the subclass for a presenter and
 * attaches itself to it as the view; onDestroyView detaches and drops the presenter. Error,
 * default and plain messages all appear as short toasts, and the loading calls show or dismiss the
 * dialog.
 */
package com.nordalix.buscode.sdk.base.fragment;

import android.view.View;

import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.ui.view.LoadingDialog;
import com.nordalix.buscode.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {

    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        // 0 is not a layout resource, so subclasses are expected to override this.
        return 0;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The dialog and presenter are made anew each time the view is created; the presenter from
        // an earlier view was detached and cleared in onDestroyView.
        this.loadingDialog = new LoadingDialog(getActivity());

        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked: the subclass must implement V, or the presenter fails with
            // ClassCastException when it uses the view as V.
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
        super.onDestroyView();
        // super runs first, so EventBus unregistration comes before the presenter is detached.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    protected abstract P createPresenter();
}
