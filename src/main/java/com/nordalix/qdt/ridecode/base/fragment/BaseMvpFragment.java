/*
 * MVP fragment base that, in initView, builds a loading dialog and a presenter, then attaches
 * itself as the presenter's view. The IView methods show or dismiss that dialog or show a short
 * toast. onDestroyView dismisses the dialog and detaches and drops the presenter, so each new view
 * gets a fresh presenter.
 */
package com.nordalix.qdt.ridecode.base.fragment;

import android.view.View;

import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.ui.view.LoadingDialog;
import com.nordalix.qdt.ridecode.util.ToastUtil;

/**
 * MVP BaseFragment
 */
public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {
    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        // Subclasses must override this, because inflating resource id 0 fails.
        return 0;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingDialog = new LoadingDialog(getActivity());
        presenter=createPresenter();
        // The cast to V is unchecked, so a subclass that is not really a V fails only later, when
        // the presenter uses it.
        if(presenter!=null)
            presenter.attachView((V) this);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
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
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
            // Subclass code that runs after the view is destroyed must allow presenter to be null.
            presenter = null;
        }
    }

    protected abstract P createPresenter();

}
