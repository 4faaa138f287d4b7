package com.jalrimex.microbus.sdk.base.presenter;

import com.jalrimex.microbus.sdk.base.impl.IMode;
import com.jalrimex.microbus.sdk.base.impl.IPresenter;
import com.jalrimex.microbus.sdk.base.impl.IView;

/**
 * Presenter 基类：attachView 时保存 View 并由 createModel 创建 Model，detachView 时释放二者
 */
public abstract class BasePresenter<M extends IMode, V extends IView> implements IPresenter<V> {

    protected M mModel;
    protected V mView;

    protected abstract M createModel();

    @Override
    public void attachView(V view) {
        mView = view;
        mModel = createModel();
    }

    @Override
    public void detachView() {
        if (mModel != null) {
            mModel.onDetach();
            mModel = null;
        }
        mView = null;
    }
}
