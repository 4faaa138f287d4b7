/*
 * Adds the MVP view role to the lazy-loading base fragment. When the view is ready, it creates two
 * loading dialogs and a presenter from createPresenter, and attaches itself as that presenter's
 * view. IView calls go to those dialogs or to short toasts. onDestroyView detaches and drops the
 * presenter, so a recreated view gets a new one.
 */
package com.nordalix.buscode.driver.sdk.base.fragment;

import android.view.View;

import com.nordalix.buscode.driver.sdk.base.impl.IPresenter;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.ui.view.LoadingDialog;
import com.nordalix.buscode.driver.sdk.ui.view.TextLoadingDialog;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {
    protected P presenter;
    private LoadingDialog loadingDialog;
    private TextLoadingDialog textLoadingDialog;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        loadingDialog = new LoadingDialog(getActivity());
        textLoadingDialog = new TextLoadingDialog(getActivity());

        // Runs from onViewCreated, so presenter is null until then; a null from createPresenter is
        // allowed.
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast; the subclass must itself implement V.
            presenter.attachView((V) this);
        }
    }

    protected abstract P createPresenter();


    @Override
    public void showTextLoading(String msg) {
        // The null checks cover calls made before initViews has created the dialogs.
        if (textLoadingDialog != null) {
            textLoadingDialog.setContent(msg);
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
        if (presenter != null) {
            // Detaching first releases the presenter's hold on this fragment before the reference
            // is dropped.
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Subclasses must override this with a real layout resource, because onCreateView inflates
     * whatever it returns.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
