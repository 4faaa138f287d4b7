/*
 * Adds presenter and loading-dialog handling to BaseFragment. In initView it creates the dialog
 * and the subclass's presenter, then attaches this fragment as the view. In onDestroyView it
 * dismisses the dialog, detaches the presenter and nulls both. The IView message methods each show
 * a short toast.
 */
package com.jalrimex.microbus.sdk.base.fragment;

import android.view.View;

import com.jalrimex.microbus.sdk.base.impl.IPresenter;
import com.jalrimex.microbus.sdk.base.impl.IView;
import com.jalrimex.microbus.sdk.ui.view.LoadingDialog;
import com.jalrimex.microbus.sdk.util.ToastUtil;

/**
 * @description 带 MVP 的 Fragment的基类
 */

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {
    /*Presenter api*/
    protected P presenter;

    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingDialog = new LoadingDialog(getActivity());
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so subclasses must themselves implement V.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void showLoading() {
        // The null check covers calls made after onDestroyView cleared the dialog.
        if (loadingDialog != null) {
            //显示请求加载动畫
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            //隐藏请求加载动畫
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtil.getmInstance(getActivity()).showShort(error);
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
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // initView recreates both objects if the view is rebuilt.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * May return null; then nothing is attached.
     */
    protected abstract P createPresenter();

}
