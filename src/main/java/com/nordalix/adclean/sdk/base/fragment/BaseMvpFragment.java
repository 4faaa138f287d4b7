/*
 * Adds MVP wiring to BaseFragment: when the view is created it builds a loading dialog and a
 * presenter from createPresenter, and attaches this fragment as the presenter's view. When the
 * view is destroyed it hides the dialog and detaches and drops the presenter. All three message
 * methods show the text as a short toast.
 */
package com.nordalix.adclean.sdk.base.fragment;

import android.view.View;

import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.base.impl.IView;
import com.nordalix.adclean.sdk.ui.view.LoadingDialog;
import com.nordalix.adclean.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {

    private LoadingDialog loadingDialog;
    protected P presenter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingDialog = new LoadingDialog(getActivity());
        // A null presenter is allowed; attach and detach are then skipped.
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass itself must implement V.
            presenter.attachView((V) this);
        }
    }

    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    protected abstract P createPresenter();

    @Override
    protected int getLayoutId() {
        // 0 is handed to inflate by onCreateView, so subclasses return their real layout id here.
        return 0;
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
        // The dialog is dismissed before the reference is dropped, so it is not left showing after
        // the view is gone.
        hideLoading();
        loadingDialog = null;
        super.onDestroyView();
        if (presenter != null) {
            // The next onViewCreated runs initView again, which creates and attaches a fresh
            // presenter.
            presenter.detachView();
            presenter = null;
        }
    }

}
