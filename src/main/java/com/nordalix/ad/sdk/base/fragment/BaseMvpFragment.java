/*
 * Adds presenter wiring to BaseFragment. initView creates the presenter through createPresenter
 * and attaches this fragment as its view, and onDestroyView detaches and drops it, so a presenter
 * lives for one view lifetime. Error and message callbacks show short toasts, and loading
 * callbacks do nothing.
 */
package com.nordalix.ad.sdk.base.fragment;

import android.view.View;

import com.nordalix.ad.sdk.base.impl.IPresenter;
import com.nordalix.ad.sdk.base.impl.IView;
import com.nordalix.common.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {

    protected P presenter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass is expected to implement V itself.
            presenter.attachView((V) this);
        }
    }

    protected abstract P createPresenter();


    @Override
    public void showLoading() {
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
    public void showTextLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideTextLoading() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {

            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // onCreateView inflates this value, so subclasses override it with a real layout id.
        return 0;
    }

}
