/*
 * Holds a presenter's view and model and ties their setup and teardown together. attachView stores
 * the view and takes the model from createModel. When the view is a LifecycleOwner, it registers
 * itself, and a model that is a LifecycleObserver, with the view's Lifecycle. It also registers on
 * the default EventBus when the subclass enables that. detachView reverses this: it unregisters
 * from EventBus, clears the Disposables collected by addDisposable, notifies the model and drops
 * both references. Lifecycle observation is removed separately at ON_DESTROY. A page index
 * starting at 1 and a page size of 10 are kept for subclasses that page through data.
 */
package com.nordalix.feedback.sdk.base.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/***
 * 为IPresenter提供通用的操作（例如关联View和Model、取消订阅、分页）
 */
public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver, IPresenter<V> {
    //关联View
    protected V view;
    //关联Model
    protected M model;

    //保存Disposable，在detachView中取消
    private CompositeDisposable mCompositeDisposable;
    //由子类自行声明EventBus是否使用
    protected boolean isEventBusEnabled() {
        // Read in both attachView and detachView, so registration and unregistration stay paired
        // only if an override returns the same value each time.
        return false;
    }

    //分页偏移量和页面大小
    private int pageSize = 10;
    /**
     * Page numbering starts at 1, which resetPage restores.
     */
    private int indexPage = 1;

    /***
     * 为子类提供的方法
     */
    protected M createModel() {
        // The default returns the current model field, which is null on a first attach unless a
        // subclass overrides this.
        return model;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        // The model is obtained on every attach, after the view is set, so an override can already
        // read view.
        this.model = createModel();
        //如果view实现了LifecycleOwner，监听其生命周期
        if (this.view instanceof LifecycleOwner) {
            ((LifecycleOwner) this.view).getLifecycle().addObserver(this);
            //如果model也实现了LifecycleObserver，监听其生命周期
            if (model != null && model instanceof LifecycleObserver)
                ((LifecycleOwner) this.view).getLifecycle().addObserver((LifecycleObserver)model);
        }

        //订阅EventBus
        if (isEventBusEnabled()) EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        if (isEventBusEnabled()) EventBus.getDefault().unregister(this);
        // Pending work is disposed before the model is told it is detaching and before references
        // are dropped.
        unDispose();
        if (this.model != null) this.model.onDetach();
        this.model = null;
        this.view = null;
        this.mCompositeDisposable = null;
        //解除生命周期的观察在ON_DESTROY时
    }

    private boolean isViewAttached() {
        return view != null;
    }

    protected void checkViewAttached() {
        if (!isViewAttached()) {
            // Signals that a subclass used the view before attachView or after detachView.
            throw new MvpViewNotAttachedException();
        }
    }
    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter");
        }
    }

    //保存任务，用以在detachView中取消任务
    protected void addDisposable(Disposable disposable) {
        // Created lazily, including after unDispose nulled it, so a presenter detached and
        // attached again can keep collecting work.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Null disposables are ignored, though the container is still created.
        if(disposable!=null)
            mCompositeDisposable.add(disposable);
    }

    //取消添加的任务
    private void unDispose() {
        if (mCompositeDisposable != null) {
            // clear disposes every held Disposable, and nulling lets the next addDisposable start
            // a fresh container.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    //分页用的偏移量getter和setter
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

    //重置和增加偏移量
    public void resetPage() {
        indexPage = 1;
    }

    public void addPage() {
        // Has no upper bound: after resetPage and then two addPage calls, indexPage is 3.
        indexPage++;
    }

    /***
     * 在LifecycleOwner销毁时移除生命周期观察
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        // Called through the OnLifecycleEvent annotation once the owner is destroyed, and removes
        // only this presenter from the owner's Lifecycle.
        owner.getLifecycle().removeObserver(this);
    }
}
