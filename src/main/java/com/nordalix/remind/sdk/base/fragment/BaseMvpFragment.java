/*
 * Adds a presenter and a loading dialog to BaseFragment for MVP pages. Both are created in
 * initViews each time a view is built. onDestroyView dismisses the dialog and detaches and drops
 * the presenter, so a rebuilt view gets a new pair. The IView messages show short toasts, using
 * the host activity as context.
 */
package com.nordalix.remind.sdk.base.fragment;

import android.view.View;

import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.ui.view.LoadingDialog;
import com.nordalix.remind.sdk.util.ToastUtil;

/**
 * 加入mvp封装的fragment基类
 */
public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>>
        extends BaseFragment implements IView {

    protected P presenter;
    //加载动画
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // 初始化loading
        loadingDialog = new LoadingDialog(getActivity());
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
        // loadData does not rerun when the view is rebuilt, so the new presenter created in
        // initViews gets no loadData call from this base.
        hideLoading();

        //释放presenter
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
