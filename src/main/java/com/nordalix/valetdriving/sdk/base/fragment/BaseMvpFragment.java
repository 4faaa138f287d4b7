/*
 * Gives the fragment a presenter for the life of its view. initView creates the loading dialogs
 * and the presenter, then attaches the presenter. onDestroyView dismisses the dialogs, then
 * detaches and drops the presenter. A recreated view therefore gets a new presenter. Error and
 * info messages are shown as short toasts.
 */
package com.nordalix.valetdriving.sdk.base.fragment;

import android.view.View;

import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.ui.view.LoadingDialog;
import com.nordalix.valetdriving.sdk.ui.view.TextLoadingDialog;
import com.nordalix.valetdriving.sdk.util.ToastUtil;

/**
 * description: Fragment 加入Mvp
 */

public abstract class BaseMvpFragment<V extends  IView, P extends IPresenter<V>> extends BaseFragment implements IView {
    protected P presenter;

    protected abstract P createPresenter();

    private LoadingDialog loadingDialog;
    private TextLoadingDialog textLoadingDialog;

    @Override
    protected int getLayoutId() {
        // Returns 0, so a subclass overrides this to give a real layout resource.
        return 0;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        loadingDialog=new LoadingDialog(getActivity());
        textLoadingDialog=new TextLoadingDialog(getActivity());
        // createPresenter may return null, in which case nothing is attached.
        presenter = createPresenter();
        if (presenter != null) {
            // An unchecked cast, so the subclass must itself implement V.
            presenter.attachView((V)this);
        }
    }

    @Override
    public void showTextLoading(String msg) {
        // The null checks cover calls made before initView has created the dialogs.
        if (textLoadingDialog!=null){
            textLoadingDialog.setContent(msg);
            textLoadingDialog.show();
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
    public void hideTextLoading() {
        if (textLoadingDialog!=null){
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
        // Dialogs are dismissed here so they do not outlive the view; the presenter is nulled so
        // the next initView builds a fresh one.
        hideLoading();
        hideTextLoading();
        if (presenter!=null){
            presenter.detachView();
            presenter=null;
        }
    }


}
