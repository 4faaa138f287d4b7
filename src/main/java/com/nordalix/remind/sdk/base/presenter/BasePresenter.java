/*
 * Base for presenters that bind a view and a model, tie both to the view's lifecycle, and track Rx
 * subscriptions and paging state. attachView stores the view and takes the model from getModel. If
 * the view is a LifecycleOwner, attachView registers itself, and the model if it is a
 * LifecycleObserver, with that lifecycle. It also registers with EventBus when enabled. detachView
 * undoes this in turn: EventBus unregistration, disposing every subscription, model.onDetach,
 * observer removal, then clearing the view, the model and the container. attachView must come
 * before any call that relies on checkViewAttached.
 */
package com.nordalix.remind.sdk.base.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver, IPresenter<V> {


    protected V view;


    protected M model;

    /**
     * 提供给子类 Model 具体实例
     */
    protected M getModel() {
        return model;
    }


    @Override
    public void attachView(V view) {

        this.view = view;
        // With no subclass override this just reads the field back, so on a first attach the model
        // stays null.
        this.model = getModel();
        if (this.view instanceof LifecycleOwner) {
            ((LifecycleOwner) this.view).getLifecycle().addObserver(this);
            if(model != null && model instanceof LifecycleObserver){//让model也能感应到lifecycle的生命周期
                ((LifecycleOwner) this.view).getLifecycle().addObserver((LifecycleObserver) model);
            }

        }

        // isEventBusEnabled must give the same answer at attach and at detach so that register and
        // unregister pair up.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * <p>子类需要注册EventBus时返回true，默认返回false<p/>
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void detachView() {

        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        //解除所有订阅
        unDispose();
        if (model != null) {
            model.onDetach();
        }
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().removeObserver(this);
            if (model instanceof LifecycleObserver) {
                ((LifecycleOwner) view).getLifecycle().removeObserver((LifecycleObserver) model);
            }
        }
        // The fields are cleared only here because every step above still uses the view and the
        // model.
        model = null;
        view = null;
        mCompositeDisposable = null;

    }

    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * Throws the unchecked MvpViewNotAttachedException whenever the view is null, which is before
     * attachView or after detachView.
     */
    protected void checkViewAttached() {
        if (!isViewAttached()) {
            throw new MvpViewNotAttachedException();
        }
    }

    /**
     * MvpView未被绑定异常
     */
    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before" +
                    " requesting data to the IPresenter");
        }
    }


    /**
     * Paging starts at page 1 with 10 items per page. For example, resetPage followed by two
     * addPage calls leaves indexPage at 3.
     */
    private int pageSize = 10;
    private int indexPage = 1;


    private CompositeDisposable mCompositeDisposable;

    /**
     * The container is created lazily, so adding a subscription after detachView starts a fresh
     * one. A null disposable is ignored.
     */
    protected void addDisposable(Disposable d) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        if (d != null) {
            mCompositeDisposable.add(d);
        }
    }

    /**
     * clear disposes every held subscription. The field is then dropped, so the next addDisposable
     * builds a new container.
     */
    private void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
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
     * 重置为第一页
     */
    public void resetPage() {
        indexPage = 1;
    }

    /**
     * 页数 +1
     */
    public void addPage() {
        indexPage++;
    }


    /**
     * On ON_DESTROY only the presenter stops observing the owner. A model registered as an
     * observer is removed only by detachView.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }




}
