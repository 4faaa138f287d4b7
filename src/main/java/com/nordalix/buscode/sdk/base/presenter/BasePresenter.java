/*
 * Base presenter holding a view, a model, a CompositeDisposable for RxJava subscriptions and page
 * counters for paged requests. attachView stores the view, adds itself and any LifecycleObserver
 * model as observers when the view is a LifecycleOwner, and can also register with EventBus.
 * detachView undoes those steps, disposes subscriptions, calls the model's onDetach and drops
 * every reference. ensureViewAttached lets subclasses fail fast when called while detached.
 */
package com.nordalix.buscode.sdk.base.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver, IPresenter<V> {

    protected V view;
    protected M model;
    private CompositeDisposable mCompositeDisposable;
    //分页数据
    private int pageSize = 10;
    /**
     * Paging starts at pageSize 10 and indexPage 1; resetPage goes back to 1 and addPage moves on
     * by one, e.g. from 1 to 2.
     */
    private int indexPage = 1;

    /**
     * attachView assigns model from this method, so a subclass supplies its model by overriding
     * it. The default returns the current field, which is null before any assignment.
     */
    protected IMode getModel() {
        return model;
    }

    @Override
    public void attachView(V v) {
        view = v;
        // The cast to M is unchecked, so a model of another type fails only where it is used as M.
        model = (M) getModel();
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(this);
            if (model != null && model instanceof LifecycleObserver) {
                ((LifecycleOwner) view).getLifecycle().addObserver((LifecycleObserver) model);
            }

        }
        // useEventBus must give the same answer here and in detachView, because detachView
        // unregisters by the same check; the default is false.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        // Teardown order: remove lifecycle observers, unregister, dispose subscriptions, let the
        // model release its own, then drop references.
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().removeObserver(this);
            if (model instanceof LifecycleObserver) {
                ((LifecycleOwner) view).getLifecycle().removeObserver((LifecycleObserver) model);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Every added subscription is disposed before the model's onDetach runs, and then the
        // container is set to null.
        unDispose();
        if (model != null) {
            model.onDetach();
        }
        model = null;
        view = null;
        mCompositeDisposable = null;
    }

    private boolean isViewAttached() {
        return view != null;
    }

    protected void ensureViewAttached() {
        if (!isViewAttached()) {
            throw new MvpViewNotAttachedException();
        }
    }

    protected boolean useEventBus() {
        return false;
    }

    protected void addDisposable(Disposable subscriber) {
        // The container is created lazily, so a disposable added after detachView goes into a new
        // container that only the next detachView clears.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // A null subscriber is ignored, although the container is still created.
        if (subscriber != null) {
            mCompositeDisposable.add(subscriber);
        }
    }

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

    public void resetPage() {
        indexPage = 1;
    }

    public void addPage() {
        indexPage += 1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before" +
                    " requesting data to the IPresenter");
        }
    }
}
