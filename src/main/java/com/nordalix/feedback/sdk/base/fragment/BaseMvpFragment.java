/*
 * Adds a presenter and a loading dialog to BaseFragment. Both are created in initView, which runs
 * from onViewCreated before lazyLoad, so the presenter exists before the first loadData. Messages
 * show as short toasts through the host activity. onDestroyView hides the dialog and detaches and
 * drops the presenter, and a recreated view gets a fresh dialog and presenter from initView.
 */
package com.nordalix.feedback.sdk.base.fragment;

import android.view.View;

import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.ui.view.LoadingDialog;
import com.nordalix.feedback.sdk.util.ToastUtil;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView{
    protected P presenter;
    private LoadingDialog loadingDialog;

    protected abstract P createPresenter();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // The dialog is built on the host activity, which is attached while onViewCreated runs.
        loadingDialog=new LoadingDialog(getActivity());
        presenter=createPresenter();
        if (presenter!=null){
            // Unchecked cast: the concrete fragment must implement V.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog!=null){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null){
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
        // Dismisses the dialog before the presenter goes, so no loading dialog outlives the view.
        hideLoading();
        if (presenter!=null){
            presenter.detachView();
            presenter=null;
        }
    }
}
