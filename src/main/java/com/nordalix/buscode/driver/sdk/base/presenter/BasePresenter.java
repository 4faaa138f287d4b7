/*
 * Base presenter that binds a view and a model and joins the view's Lifecycle when the view is a
 * LifecycleOwner. It can register on EventBus and keeps RxJava subscriptions in a
 * CompositeDisposable that detachView clears. It holds paging state (page size 10, page index from
 * 1). Its checkLogin clears the access token and sends a local login broadcast once each time
 * Constant.checkToken is raised. detachView releases the view, model and subscriptions together,
 * undoing what attachView set up.
 */
package com.nordalix.buscode.driver.sdk.base.presenter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.base.impl.IPresenter;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.bean.TopActivityEvent;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.core.Constant;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;
import com.nordalix.buscode.driver.sdk.util.WeakHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver, IPresenter<V> {

    public static final String LOGIN_BROADCAST = "req_vip_login";
    protected V view;
    protected M model;
    private CompositeDisposable mCompositeDisposable;
    private int pageSize = 10;
    private int indexPage = 1;
    private final WeakHandler weakHandler = new WeakHandler();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Returns the current model field, which is still null at attach. A subclass must override
     * this to supply a model.
     */
    protected IMode getModel() {
        return model;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        // Unchecked cast of whatever getModel returns.
        model = (M) getModel();
        // Both the presenter and a model that is a LifecycleObserver receive the view's lifecycle
        // events.
        if (this.view instanceof LifecycleOwner) {
            ((LifecycleOwner) this.view).getLifecycle().addObserver(this);
            if (model != null && model instanceof LifecycleObserver) {
                ((LifecycleOwner) this.view).getLifecycle().addObserver((LifecycleObserver) model);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Reads BusCodeForDriverSdk.mContext, which must already be set when a view attaches.
        localBroadcastManager = LocalBroadcastManager.getInstance(BusCodeForDriverSdk.mContext);
    }

    /**
     * Example: with checkToken true and a top activity present, the token becomes empty, and 500
     * ms later the broadcast goes out with a toast. With no top activity, only the event is
     * posted. The flag is cleared in both cases, so repeat calls do nothing until it is raised
     * again.
     */
    public void checkLogin() {
        if (Constant.checkToken) {
            Activity activity = ActivityUtils.getTopActivity();
            EventBus.getDefault().post(new TopActivityEvent().setTopActivity(activity));
            // 打开登录授权界面
            if (activity != null) {
                Constant.ACCESS_TOKEN = "";
                weakHandler.postDelayed(() ->{
                    Intent msgintent = new Intent(LOGIN_BROADCAST);
                    // Null before attachView runs; then neither the broadcast nor the toast
                    // happens.
                    if (localBroadcastManager != null) {
                        localBroadcastManager.sendBroadcast(msgintent);
                        ToastUtil.getmInstance(BusCodeForDriverSdk.mContext).showShort("你的账号在其他地方登录，请重新登录");
                    }
                },500);
            }
            Constant.checkToken = false;
        }
    }

    @Override
    public void detachView() {
        // Observers are removed while view is still set, since it is nulled at the end.
        if (this.view instanceof LifecycleOwner) {
            ((LifecycleOwner) this.view).getLifecycle().removeObserver(this);
            if (model instanceof LifecycleObserver) {
                ((LifecycleOwner) this.view).getLifecycle().removeObserver((LifecycleObserver) model);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Subscriptions are disposed before the model's own onDetach runs.
        unDispose();
        if (model != null) {
            model.onDetach();
        }
        this.model = null;
        this.view = null;
        this.mCompositeDisposable = null;
    }

    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * Subclasses call this before using view, to fail with a clear message instead of a
     * NullPointerException.
     */
    protected void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    /**
     * The container is created lazily, so adds after detachView start a fresh one; null
     * disposables are ignored.
     */
    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    private void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }

    }


    protected boolean useEventBus() {
        return false;
    }

    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before"
                    + " requesting data to the IPresenter");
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
     * indexPage starts at 1. resetPage returns it there and addPage raises it by one with no upper
     * bound.
     */
    public void resetPage() {
        indexPage = 1;
    }

    public void addPage() {
        indexPage++;
    }

    /**
     * Fires on the view's ON_DESTROY and only removes this observer; it does not call detachView.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

}
