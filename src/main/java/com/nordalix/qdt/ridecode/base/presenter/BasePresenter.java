/*
 * Ties a view to a model for a presenter's lifetime and tracks paging for list requests.
 * attachView must come first, since it stores the view and asks the subclass for a model;
 * detachView cancels the model's requests and drops both references, so mView and mModel are null
 * afterwards.
 */
package com.nordalix.qdt.ridecode.base.presenter;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;

/**
 * Presenter 基类：attachView 时由子类的 getModel 创建 Model，detachView 时取消 Model 的请求；
 * 分页从第 1 页开始，每页 10 条
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {

    protected IMode mModel;

    protected V mView;

    private int pageSize = 10;

    private int indexPage = 1;

    protected abstract IMode getModel();

    @Override
    public void attachView(V view) {
        this.mView = view;
        this.mModel = getModel();
    }

    @Override
    public void detachView() {
        if (mModel != null) {
            mModel.onDetach();
        }
        mModel = null;
        mView = null;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(int indexPage) {
        this.indexPage = indexPage;
    }

    /**
     * Used before reloading from the first page; pageSize keeps whatever was set.
     */
    public void resetPage() {
        indexPage = 1;
    }

    public void addPage() {
        // There is no upper bound; callers decide when the last page is reached.
        indexPage++;
    }
}
